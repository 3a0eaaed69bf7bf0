/*
 * Binds the scan tab icon and label of a Custom_MainActivity on top of what
 * MainActivity_ViewBinding already binds, and clears them again on unbind. The one-argument
 * constructor binds against the window's decor view, so the activity's content must already be
 * set. unbind releases these two fields before handing over to the parent.
 */
package com.quaralia.workarea.project.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.quaralia.app.view.MainActivity_ViewBinding;
import com.quaralia.workarea.R;

public class Custom_MainActivity_ViewBinding extends MainActivity_ViewBinding {
    private Custom_MainActivity target;

    @UiThread
    public Custom_MainActivity_ViewBinding(Custom_MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Custom_MainActivity_ViewBinding(Custom_MainActivity target, View source) {
        // The parent binds its own views from the same source first, so a missing parent view
        // fails before these lookups run.
        super(target, source);

        this.target = target;

        target.ivScanTab = Utils.findRequiredViewAsType(source, R.id.iv_scan_tab, "field 'ivScanTab'", ImageView.class);
        target.tvScanTab = Utils.findRequiredViewAsType(source, R.id.tv_scan_tab, "field 'tvScanTab'", TextView.class);
    }

    @Override
    public void unbind() {
        Custom_MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of quietly nulling the fields
        // again.
        this.target = null;

        target.ivScanTab = null;
        target.tvScanTab = null;

        super.unbind();
    }
}
