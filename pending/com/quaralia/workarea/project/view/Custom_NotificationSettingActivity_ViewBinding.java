/*
 * Binds the switches, containers and message-type list of a Custom_NotificationSettingActivity and
 * releases them in unbind. Each lookup is required, so a layout that lacks any of these ids fails
 * when the binding is built. unbind may be called only once.
 */
package com.quaralia.workarea.project.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workarea.R;

public class Custom_NotificationSettingActivity_ViewBinding implements Unbinder {
    private Custom_NotificationSettingActivity target;

    @UiThread
    public Custom_NotificationSettingActivity_ViewBinding(Custom_NotificationSettingActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must be
        // set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Custom_NotificationSettingActivity_ViewBinding(Custom_NotificationSettingActivity target, View source) {
        this.target = target;

        target.tbOpen = Utils.findRequiredViewAsType(source, R.id.tb_notification, "field 'tbOpen'", SwitchButton.class);
        target.tbVoice = Utils.findRequiredViewAsType(source, R.id.tb_voice, "field 'tbVoice'", SwitchButton.class);
        target.tbVibrate = Utils.findRequiredViewAsType(source, R.id.tb_vibrate, "field 'tbVibrate'", SwitchButton.class);
        // llSet is bound as a plain View with no cast, so the layout may use any view type for
        // this id.
        target.llSet = Utils.findRequiredView(source, R.id.ll_set, "field 'llSet'");
        target.llMsgType = Utils.findRequiredViewAsType(source, R.id.ll_msg_type, "field 'llMsgType'", LinearLayout.class);
        target.rvMsgType = Utils.findRequiredViewAsType(source, R.id.rv_msg_type, "field 'rvMsgType'", RecyclerView.class);
        target.switchClassic = Utils.findRequiredViewAsType(source, R.id.switch_classic, "field 'switchClassic'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        Custom_NotificationSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this, a second unbind throws instead of clearing the fields again.
        this.target = null;

        target.tbOpen = null;
        target.tbVoice = null;
        target.tbVibrate = null;
        target.llSet = null;
        target.llMsgType = null;
        target.rvMsgType = null;
        target.switchClassic = null;
    }
}
