/*
 * Binds five views of the given root view into fields of a NextDepartmentActivity and clears them
 * again on unbind. The constructor must run after the layout holding these ids is in place,
 * because each lookup throws IllegalStateException if a view is absent or has another type. Unbind
 * may then run exactly once.
 */
package com.quaralia.app.v820.main.contact.organizational;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class NextDepartmentActivity_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind and null afterwards, which is how unbind detects a second
     * call.
     */
    private NextDepartmentActivity target;

    public NextDepartmentActivity_ViewBinding(NextDepartmentActivity target, View source) {
        this.target = target;

        target.rvDepartment = Utils.findRequiredViewAsType(source, R.id.rv_department, "field 'rvDepartment'", RecyclerView.class);
        target.tvOuNum = Utils.findRequiredViewAsType(source, R.id.tv_ou_num, "field 'tvOuNum'", TextView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.hrzScHeader = Utils.findRequiredViewAsType(source, R.id.hrz_sc_header, "field 'hrzScHeader'", HorizontalScrollView.class);
        target.linContainHeader = Utils.findRequiredViewAsType(source, R.id.lin_contain_header, "field 'linContainHeader'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NextDepartmentActivity target = this.target;
        // A repeated unbind ends here, because the first call nulled the field on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDepartment = null;
        target.tvOuNum = null;
        target.flStatus = null;
        target.hrzScHeader = null;
        target.linContainHeader = null;
    }
}
