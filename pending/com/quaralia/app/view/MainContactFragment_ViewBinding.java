/*
 * Binds the contact tab's recent-user list, refresh layout and four text views onto the fragment.
 * Clicks on three rows (my group, org and my dept) are routed to the fragment's single
 * onViewClicked. The constructor must run against the inflated layout before those fields are
 * read. unbind nulls the fields, detaches all three listeners and can be called once.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class MainContactFragment_ViewBinding implements Unbinder {
  private MainContactFragment target;

  /**
   * These three fields keep the clicked rows for unbind to detach; only the my-group row also has
   * a field on the target.
   */
  private View clContactMyGroupView;

  private View orgView;

  private View deptView;

  public MainContactFragment_ViewBinding(final MainContactFragment target, View source) {
    this.target = target;

    View view;
    target.contactRecentUserRv = Utils.findRequiredViewAsType(source, R.id.contact_recent_user, "field 'contactRecentUserRv'", RecyclerView.class);
    target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.cl_contact_my_group, "field 'clContactMyGroup' and method 'onViewClicked'");
    target.clContactMyGroup = Utils.castView(view, R.id.cl_contact_my_group, "field 'clContactMyGroup'", ConstraintLayout.class);
    clContactMyGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvContactRecentTip = Utils.findRequiredViewAsType(source, R.id.tv_contact_recent_tip, "field 'tvContactRecentTip'", TextView.class);
    target.tvOrg = Utils.findRequiredViewAsType(source, R.id.tv_org, "field 'tvOrg'", TextView.class);
    target.tvMyDept = Utils.findRequiredViewAsType(source, R.id.tv_my_dept, "field 'tvMyDept'", TextView.class);
    target.tvMyGroup = Utils.findRequiredViewAsType(source, R.id.tv_my_group, "field 'tvMyGroup'", TextView.class);
    // The org and dept rows are only made clickable and not stored on the target, so their views
    // live only in orgView and deptView.
    view = Utils.findRequiredView(source, R.id.cl_contact_org, "method 'onViewClicked'");
    orgView = view;
    // The three rows share onViewClicked, which must tell them apart by the id of v:
    // cl_contact_my_group, cl_contact_org or cl_contact_my_dept.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_contact_my_dept, "method 'onViewClicked'");
    deptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactRecentUserRv = null;
    target.customRefreshLayout = null;
    target.clContactMyGroup = null;
    target.tvContactRecentTip = null;
    target.tvOrg = null;
    target.tvMyDept = null;
    target.tvMyGroup = null;

    // The listeners are removed through the saved views, since the target never held the org or
    // dept row and its clContactMyGroup was nulled above.
    clContactMyGroupView.setOnClickListener(null);
    clContactMyGroupView = null;
    orgView.setOnClickListener(null);
    orgView = null;
    deptView.setOnClickListener(null);
    deptView = null;
  }
}
