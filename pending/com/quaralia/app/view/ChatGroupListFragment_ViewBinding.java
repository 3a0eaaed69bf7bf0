/*
 * Binds a ChatGroupListFragment's RecyclerView, FrameLayout and CustomRefreshLayout from the given
 * root view into its fields, then nulls them on unbind. No click listeners are attached, so unbind
 * only clears fields.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class ChatGroupListFragment_ViewBinding implements Unbinder {
    private ChatGroupListFragment target;

    public ChatGroupListFragment_ViewBinding(ChatGroupListFragment target, View source) {
        this.target = target;

        // The field elv takes the RecyclerView with id rl. The message string names the field, so
        // a missing or mistyped view reports which field it was for.
        target.elv = Utils.findRequiredViewAsType(source, R.id.rl, "field 'elv'", RecyclerView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ChatGroupListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.elv = null;
        target.flStatus = null;
        target.customRefreshLayout = null;
    }
}
