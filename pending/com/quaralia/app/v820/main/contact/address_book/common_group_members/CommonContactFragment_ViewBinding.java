/*
 * Looks up four views under a root view and stores them in fields of a CommonContactFragment, and
 * unbind later sets those fields and its own reference to null. The constructor has to run before
 * unbind, and unbind may run only once per instance.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

@UiThread
public class CommonContactFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind and is null afterwards, which is how a
     * second unbind call is detected.
     */
    private CommonContactFragment target;

    @UiThread
    public CommonContactFragment_ViewBinding(CommonContactFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is not found under source or the view has another type, and
        // the quoted string names the field in that error.
        target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
        target.rvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'rvCommon'", RecyclerView.class);
        target.clContactMyGroup = Utils.findRequiredViewAsType(source, R.id.cl_contact_my_group, "field 'clContactMyGroup'", ConstraintLayout.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonContactFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customRefreshLayout = null;
        target.rvCommon = null;
        target.clContactMyGroup = null;
        target.flStatus = null;
    }
}
