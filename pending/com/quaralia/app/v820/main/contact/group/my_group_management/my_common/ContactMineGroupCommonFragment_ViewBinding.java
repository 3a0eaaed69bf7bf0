/*
 * Finds the RecyclerView, a Button and a status FrameLayout of a ContactMineGroupCommonFragment
 * under a root view, and unbind sets them to null. After unbind the fragment's fields are null, so
 * code that runs later must not read them.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

@UiThread
public class ContactMineGroupCommonFragment_ViewBinding implements Unbinder {
    private ContactMineGroupCommonFragment target;

    @UiThread
    public ContactMineGroupCommonFragment_ViewBinding(ContactMineGroupCommonFragment target, View source) {
        this.target = target;

        target.rvMineCommon = Utils.findRequiredViewAsType(source, R.id.rv_mine_common, "field 'rvMineCommon'", RecyclerView.class);
        // Only the Button reference is stored here, and this class attaches no click listener to
        // it.
        target.btNewAddGroup = Utils.findRequiredViewAsType(source, R.id.bt_new_add_group, "field 'btNewAddGroup'", Button.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactMineGroupCommonFragment target = this.target;
        // An IllegalStateException here means unbind was called twice on the same instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMineCommon = null;
        target.btNewAddGroup = null;
        target.flStatus = null;
    }
}
