/*
 * Finds the my-group RecyclerView and the status FrameLayout of a ContactMyGroupActivity under a
 * root view, and unbind sets both fields back to null.
 */
package com.quaralia.app.v820.main.contact.group.my_group;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

@UiThread
public class ContactMyGroupActivity_ViewBinding implements Unbinder {
    private ContactMyGroupActivity target;

    @UiThread
    public ContactMyGroupActivity_ViewBinding(ContactMyGroupActivity target, View source) {
        this.target = target;

        // The lookups run at once in the constructor, so a layout that lacks either id fails here
        // and not at first use.
        target.rvMyGroup = Utils.findRequiredViewAsType(source, R.id.rv_my_group, "field 'rvMyGroup'", RecyclerView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactMyGroupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind call hits the null check above and
        // throws.
        this.target = null;

        target.rvMyGroup = null;
        target.flStatus = null;
    }
}
