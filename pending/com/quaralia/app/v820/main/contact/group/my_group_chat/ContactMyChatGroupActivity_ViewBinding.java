/*
 * Finds a CustomRefreshLayout, an ExpandableListView and a status FrameLayout of a
 * ContactMyChatGroupActivity under a root view, and unbind sets the same three fields to null.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

@UiThread
public class ContactMyChatGroupActivity_ViewBinding implements Unbinder {
    private ContactMyChatGroupActivity target;

    @UiThread
    public ContactMyChatGroupActivity_ViewBinding(ContactMyChatGroupActivity target, View source) {
        this.target = target;

        // If a later lookup throws, the fields assigned before it keep their values on the
        // activity.
        target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
        target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactMyChatGroupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customRefreshLayout = null;
        target.elv = null;
        target.flStatus = null;
    }
}
