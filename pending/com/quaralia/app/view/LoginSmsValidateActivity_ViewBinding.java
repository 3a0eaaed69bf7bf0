/*
 * Stores six text views and a VerifyCodeView of an SMS code check screen onto the target, and
 * wires the resend button to the target's onViewClicked. unbind undoes this once: it nulls the
 * stored views and removes the resend listener, and a second call throws IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginSmsValidateActivity_ViewBinding implements Unbinder {
  private LoginSmsValidateActivity target;

  /**
   * Keeps the resend button as a plain View so unbind can reach its listener after
   * target.btnResend is cleared.
   */
  private View btnResendView;

  public LoginSmsValidateActivity_ViewBinding(final LoginSmsValidateActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvMobilenumTip = Utils.findRequiredViewAsType(source, R.id.tv_mobilenum_tip, "field 'tvMobilenumTip'", TextView.class);
    target.tvMobileNum = Utils.findRequiredViewAsType(source, R.id.tv_mobile_num, "field 'tvMobileNum'", TextView.class);
    target.tvInputCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_input_code_tip, "field 'tvInputCodeTip'", TextView.class);
    target.verifycode = Utils.findRequiredViewAsType(source, R.id.verifycode, "field 'verifycode'", VerifyCodeView.class);
    target.tvCodeErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_code_error_tip, "field 'tvCodeErrorTip'", TextView.class);
    target.tvCountDownTip = Utils.findRequiredViewAsType(source, R.id.tv_count_down_tip, "field 'tvCountDownTip'", TextView.class);
    target.tvSendCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_send_code_tip, "field 'tvSendCodeTip'", TextView.class);
    // The untyped lookup is used because the same view is needed as a View for the listener;
    // castView then checks that it is a QMUIRoundButton.
    view = Utils.findRequiredView(source, R.id.btn_resend, "field 'btnResend' and method 'onViewClicked'");
    target.btnResend = Utils.castView(view, R.id.btn_resend, "field 'btnResend'", QMUIRoundButton.class);
    btnResendView = view;
    // The debouncing listener drops clicks that come too soon after one already handled, so a
    // quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSmsValidateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeated call is stopped by the check above.
    this.target = null;

    target.tvMobilenumTip = null;
    target.tvMobileNum = null;
    target.tvInputCodeTip = null;
    target.verifycode = null;
    target.tvCodeErrorTip = null;
    target.tvCountDownTip = null;
    target.tvSendCodeTip = null;
    target.btnResend = null;

    btnResendView.setOnClickListener(null);
    btnResendView = null;
  }
}
