/*
 * Wires a LoginPasswordActivity to a root view. The constructor assigns twelve view fields. Six of
 * them are clickable ids: face login, phone login, show password, forgot password, login button
 * and change login. For each of these the view is obtained once, the typed field is assigned from
 * it, the view is kept in a private field, and a listener forwarding to target.onClick is
 * installed. unbind throws if called twice, nulls the twelve fields, then removes the six
 * listeners and drops the kept views.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginPasswordActivity_ViewBinding implements Unbinder {
  private LoginPasswordActivity target;

  /**
   * These six fields hold the views that carry listeners, so unbind can detach the listeners
   * independently of the activity's fields.
   */
  private View tvFaceLoginView;

  private View tvPhoneLoginView;

  private View ivShowPwdView;

  private View tvForgetPwdView;

  private View btnLoginView;

  private View tvChangeLoginView;

  /**
   * target is final so the anonymous listeners can capture it. They keep calling it until their
   * listeners are removed, whatever this.target holds.
   */
  public LoginPasswordActivity_ViewBinding(final LoginPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.ivHeader = butterknife.a.b_2.a(source, R.id.iv_header, "field 'ivHeader'", RoundedImageView.class);
    target.tvLoginId = butterknife.a.b_2.a(source, R.id.tv_loginid, "field 'tvLoginId'", TextView.class);
    target.etLoginPassword = butterknife.a.b_2.a(source, R.id.et_login_password, "field 'etLoginPassword'", NbEditText.class);
    view = butterknife.a.b_2.a(source, R.id.tv_face_login, "field 'tvFaceLogin' and method 'onClick'");
    // The field is filled from view, the object just obtained for R.id.tv_face_login, so the field
    // and the listener target the same widget.
    target.tvFaceLogin = butterknife.a.b_2.b(view, R.id.tv_face_login, "field 'tvFaceLogin'", TextView.class);
    tvFaceLoginView = view;
    // All six listeners call the same target.onClick(v), so the handler gets only the clicked view
    // to decide what to do.
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.a.b_2.a(source, R.id.tv_phone_login, "field 'tvPhoneLogin' and method 'onClick'");
    target.tvPhoneLogin = butterknife.a.b_2.b(view, R.id.tv_phone_login, "field 'tvPhoneLogin'", TextView.class);
    tvPhoneLoginView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.a.b_2.a(source, R.id.iv_showpwd, "field 'ivShowPwd' and method 'onClick'");
    target.ivShowPwd = butterknife.a.b_2.b(view, R.id.iv_showpwd, "field 'ivShowPwd'", ImageView.class);
    ivShowPwdView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // view_line and vLinePassword are assigned without a class argument, unlike the typed fields.
    target.view_line = butterknife.a.b_2.a(source, R.id.view_line, "field 'view_line'");
    view = butterknife.a.b_2.a(source, R.id.tv_login_forgetpwd, "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = butterknife.a.b_2.b(view, R.id.tv_login_forgetpwd, "field 'tvForgetPwd'", TextView.class);
    tvForgetPwdView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.a.b_2.a(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = butterknife.a.b_2.b(view, R.id.btn_login, "field 'btnLogin'", QMUIRoundButton.class);
    btnLoginView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLoginPwd = butterknife.a.b_2.a(source, R.id.tv_login_pwd, "field 'tvLoginPwd'", TextView.class);
    target.vLinePassword = butterknife.a.b_2.a(source, R.id.v_line_password, "field 'vLinePassword'");
    view = butterknife.a.b_2.a(source, R.id.tv_change_login, "field 'tvChangeLogin' and method 'onClick'");
    target.tvChangeLogin = butterknife.a.b_2.b(view, R.id.tv_change_login, "field 'tvChangeLogin'", TextView.class);
    tvChangeLoginView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginPasswordActivity target = this.target;
    // Clearing this.target right after the check makes a second unbind fail here rather than at
    // tvFaceLoginView.setOnClickListener on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.tvLoginId = null;
    target.etLoginPassword = null;
    target.tvFaceLogin = null;
    target.tvPhoneLogin = null;
    target.ivShowPwd = null;
    target.view_line = null;
    target.tvForgetPwd = null;
    target.btnLogin = null;
    target.tvLoginPwd = null;
    target.vLinePassword = null;
    target.tvChangeLogin = null;

    // Removing each listener drops the view's reference to the captured activity. Nulling the kept
    // field drops this binding's reference to the view.
    tvFaceLoginView.setOnClickListener(null);
    tvFaceLoginView = null;
    tvPhoneLoginView.setOnClickListener(null);
    tvPhoneLoginView = null;
    ivShowPwdView.setOnClickListener(null);
    ivShowPwdView = null;
    tvForgetPwdView.setOnClickListener(null);
    tvForgetPwdView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvChangeLoginView.setOnClickListener(null);
    tvChangeLoginView = null;
  }
}
