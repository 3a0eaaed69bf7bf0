/*
 * Connects NewContactFragment's five view fields to views in source and later clears them. The
 * constructor sets each field with one call per view id and field label. unbind nulls the same
 * five fields and drops the target, which is the state that the fragment's null checks on
 * llDimension and customRefreshLayout handle.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class NewContactFragment_ViewBinding implements Unbinder {
    private NewContactFragment target;

    public NewContactFragment_ViewBinding(NewContactFragment target, View source) {
        this.target = target;

        target.customRefreshLayout = b_2.a(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
        target.clContactMyGroup = b_2.a(source, R.id.cl_contact_my_group, "field 'clContactMyGroup'", ConstraintLayout.class);
        target.clContactDevice = b_2.a(source, R.id.cl_contact_device, "field 'clContactDevice'", ConstraintLayout.class);
        target.clContactExternal = b_2.a(source, R.id.cl_contact_external, "field 'clContactExternal'",
                ConstraintLayout.class);
        target.llDimension = b_2.a(source, R.id.ll_dimension, "field 'llDimension'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NewContactFragment target = this.target;
        // A second unbind throws IllegalStateException, because the first call has already set
        // target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.customRefreshLayout = null;
        target.clContactMyGroup = null;
        target.clContactDevice = null;
        target.clContactExternal = null;
        target.llDimension = null;
    }
}
