/*
 * Binds the icon, two text views and two buttons of a login SMS tip screen onto the target's
 * fields, and routes clicks on both buttons to the target's onViewClicked. The constructor must
 * run before the target reads those fields. unbind undoes it once: it nulls the fields and
 * detaches both listeners.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginSmsTipActivity_ViewBinding implements Unbinder {
  private LoginSmsTipActivity target;

  /**
   * Held apart from target.btnOk so unbind can still detach the listener after the target's field
   * has been nulled.
   */
  private View btnOkView;

  private View btnNotOkView;

  public LoginSmsTipActivity_ViewBinding(final LoginSmsTipActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has another type, so
    // a mismatched layout fails here at bind time.
    target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
    target.tvMobilenumTip = Utils.findRequiredViewAsType(source, R.id.tv_mobilenum_tip, "field 'tvMobilenumTip'", TextView.class);
    target.tvMobileNum = Utils.findRequiredViewAsType(source, R.id.tv_mobile_num, "field 'tvMobileNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", QMUIRoundButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both buttons share this handler, so onViewClicked must tell them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_not_ok, "field 'btnNotOk' and method 'onViewClicked'");
    target.btnNotOk = Utils.castView(view, R.id.btn_not_ok, "field 'btnNotOk'", QMUIRoundButton.class);
    btnNotOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSmsTipActivity target = this.target;
    // A second unbind fails here rather than touching the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleIcon = null;
    target.tvMobilenumTip = null;
    target.tvMobileNum = null;
    target.btnOk = null;
    target.btnNotOk = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnNotOkView.setOnClickListener(null);
    btnNotOkView = null;
  }
}
