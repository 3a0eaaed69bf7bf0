/*
 * Binds a ComingCallSettingActivity to its layout. Two SwitchButtons, a RelativeLayout row and two
 * TextViews become fields, while the views with ids tb_btn and rl_syn_org get only debounced click
 * listeners that call clickOpenSwitch and synOrg. Those two views are held here, not in the
 * activity, so unbind can remove their listeners after nulling the activity's fields. A missing id
 * or a wrong view type throws IllegalStateException while the constructor runs.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public class ComingCallSettingActivity_ViewBinding implements Unbinder {
    private ComingCallSettingActivity target;

    private View viewOpenSwitch;
    private View viewSynOrg;

    public ComingCallSettingActivity_ViewBinding(final ComingCallSettingActivity target, View source) {
        this.target = target;

        View view;
        // The switch with id tb is stored as a field, but it gets no listener here. Taps reach
        // clickOpenSwitch through the separate tb_btn view bound below.
        target.tbOpenFile = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tbOpenFile'", SwitchButton.class);
        target.tbStartNotification = Utils.findRequiredViewAsType(source, R.id.tb_notification, "field 'tbStartNotification'", SwitchButton.class);
        target.rlCommingCallNotificationItem = Utils.findRequiredViewAsType(source, R.id.rl_comming_call_notification_item, "field 'rlCommingCallNotificationItem'", RelativeLayout.class);
        target.tvCommingCallNotificationTip = Utils.findRequiredViewAsType(source, R.id.tv_comming_call_notification_tip, "field 'tvCommingCallNotificationTip'", TextView.class);
        target.tvSynTime = Utils.findRequiredViewAsType(source, R.id.tv_syn_time, "field 'tvSynTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tb_btn, "method 'clickOpenSwitch'");
        viewOpenSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOpenSwitch();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_syn_org, "method 'synOrg'");
        viewSynOrg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.synOrg();
            }
        });
    }

    @Override
    public void unbind() {
        ComingCallSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a repeated unbind throws above instead of reaching the holders, which
        // are null after the first call.
        this.target = null;

        target.tbOpenFile = null;
        target.tbStartNotification = null;
        target.rlCommingCallNotificationItem = null;
        target.tvCommingCallNotificationTip = null;
        target.tvSynTime = null;

        viewOpenSwitch.setOnClickListener(null);
        viewOpenSwitch = null;
        viewSynOrg.setOnClickListener(null);
        viewSynOrg = null;
    }
}
