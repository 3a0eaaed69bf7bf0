/*
 * Binds the fragment's view fields to views in its inflated layout and clears them again. The
 * constructor looks up each view by resource id and writes it into the target, and unbind nulls
 * those same fields. The constructor must run first, and unbind may run only once.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class OfflineContactFragment_ViewBinding implements Unbinder {
  private OfflineContactFragment target;

  /**
   * Each lookup throws IllegalStateException naming the field if source lacks the id, and the
   * typed lookups also throw if the view is of another class.
   */
  public OfflineContactFragment_ViewBinding(OfflineContactFragment target, View source) {
    this.target = target;

    // viewSlide is kept as a plain View, so any view type is accepted here.
    target.viewSlide = Utils.findRequiredView(source, R.id.view_slide, "field 'viewSlide'");
    target.llSlide = Utils.findRequiredViewAsType(source, R.id.ll_slide, "field 'llSlide'", LinearLayout.class);
    target.tvOrg = Utils.findRequiredViewAsType(source, R.id.tv_org, "field 'tvOrg'", TextView.class);
    target.tvMyOU = Utils.findRequiredViewAsType(source, R.id.tv_myou, "field 'tvMyOU'", TextView.class);
    target.tvRecent = Utils.findRequiredViewAsType(source, R.id.tv_recent, "field 'tvRecent'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.contact_vp, "field 'pagerContainer'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OfflineContactFragment target = this.target;
    // Clearing this.target first makes a second unbind call throw here instead of repeating the
    // clears.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSlide = null;
    target.llSlide = null;
    target.tvOrg = null;
    target.tvMyOU = null;
    target.tvRecent = null;
    target.tvGroup = null;
    target.tvDevice = null;
    target.pagerContainer = null;
  }
}
