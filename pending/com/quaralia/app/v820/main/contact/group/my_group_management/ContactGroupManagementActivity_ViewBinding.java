/*
 * Finds two container layouts, a TabLayout and a ViewPager of a ContactGroupManagementActivity
 * under a root view, and unbind sets all four fields to null.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.google.android.material.tabs.TabLayout;

@UiThread
public class ContactGroupManagementActivity_ViewBinding implements Unbinder {
    private ContactGroupManagementActivity target;

    /**
     * The constructor and unbind are marked for the UI thread because Android views may only be
     * touched on that thread.
     */
    @UiThread
    public ContactGroupManagementActivity_ViewBinding(ContactGroupManagementActivity target, View source) {
        this.target = target;

        target.llExternal = Utils.findRequiredViewAsType(source, R.id.ll_external, "field 'llExternal'", LinearLayout.class);
        target.flNoExternal = Utils.findRequiredViewAsType(source, R.id.fl_no_external, "field 'flNoExternal'", FrameLayout.class);
        target.tabTitle = Utils.findRequiredViewAsType(source, R.id.tab_title, "field 'tabTitle'", TabLayout.class);
        // The field name and the id differ here, so the id R.id.vp alone decides which view is
        // found, and the string only labels the error.
        target.vpFragment = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vpFragment'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactGroupManagementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated call fails at the null check before any field is touched.
        this.target = null;

        target.llExternal = null;
        target.flNoExternal = null;
        target.tabTitle = null;
        target.vpFragment = null;
    }
}
