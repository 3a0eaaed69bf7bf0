/*
 * Assigns three fields of a LoginDeviceCheckActivity from a root view: the title icon, the tip
 * title text and the LinearLayout container. No click handling is installed. unbind nulls target
 * first, so a second call throws IllegalStateException, and then clears the three fields.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quaralia.app.R;

public class LoginDeviceCheckActivity_ViewBinding implements Unbinder {
  private LoginDeviceCheckActivity target;

  public LoginDeviceCheckActivity_ViewBinding(LoginDeviceCheckActivity target, View source) {
    this.target = target;

    target.ivTitleIcon = butterknife.a.b_2.a(source, R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
    target.tvTipTitle = butterknife.a.b_2.a(source, R.id.tv_tip_title, "field 'tvTipTitle'", TextView.class);
    target.llOtherWaysContainer = butterknife.a.b_2.a(source, R.id.ll_other_ways_container, "field 'llOtherWaysContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginDeviceCheckActivity target = this.target;
    // The null check turns a repeated unbind into an exception rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleIcon = null;
    target.tvTipTitle = null;
    target.llOtherWaysContainer = null;
  }
}
