/*
 * Connects a GroupFragment to views under a given root. The constructor fills seven of the
 * fragment's view fields, each from a call given the root, a layout id and a text naming the
 * field, and unbind later sets the same seven fields back to null. The binding keeps the fragment
 * in target between those two calls, and unbind may run only once per instance.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;

public class GroupFragment_ViewBinding implements Unbinder {
  private GroupFragment target;

  public GroupFragment_ViewBinding(GroupFragment target, View source) {
    this.target = target;

    target.elv = butterknife.a.b_2.a(source, R.id.elv, "field 'elv'", ExpandableListView.class);
    target.swipeRefreshLayout = butterknife.a.b_2.a(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Unlike its neighbours, this call passes no class argument; llCreate below is assigned the
    // same way.
    target.viewSlide = butterknife.a.b_2.a(source, R.id.view_slide, "field 'viewSlide'");
    target.tvMy = butterknife.a.b_2.a(source, R.id.tv_my, "field 'tvMy'", TextView.class);
    target.tvPublic = butterknife.a.b_2.a(source, R.id.tv_public, "field 'tvPublic'", TextView.class);
    target.llCreate = butterknife.a.b_2.a(source, R.id.ll_create, "field 'llCreate'");
    target.tvCreate = butterknife.a.b_2.a(source, R.id.tv_create, "field 'tvCreate'", DrawableText.class);
  }

  @Override
  public void unbind() {
    GroupFragment target = this.target;
    // Reading target into a local and nulling the field first makes any second unbind throw here
    // instead of clearing the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elv = null;
    target.swipeRefreshLayout = null;
    target.viewSlide = null;
    target.tvMy = null;
    target.tvPublic = null;
    target.llCreate = null;
    target.tvCreate = null;
  }
}
