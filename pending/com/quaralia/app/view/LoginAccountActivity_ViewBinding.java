/*
 * Wires a LoginAccountActivity's view fields and click handling to a root view. The constructor
 * assigns 22 fields. For eight clickable ids it first gets the view from source, assigns the typed
 * field from that view with a second call, keeps the view in a private field of this binding and
 * installs a click listener. Seven listeners forward the clicked view to target.onClick. The
 * eighth, on iv_agreement, calls target.onClickAgreementPrivacy with no argument. unbind clears
 * the 22 fields, then detaches and drops the eight kept views.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginAccountActivity_ViewBinding implements Unbinder {
  private LoginAccountActivity target;

  /**
   * Each of these eight fields keeps the exact view a listener was set on, so unbind can remove
   * that listener after the activity's own fields are nulled.
   */
  private View ivClearView;

  private View ivPullDownView;

  private View ivShowPwdView;

  private View tvForgetPwdView;

  private View btnLoginView;

  private View tvPhoneLoginView;

  private View tvPlatformConfigView;

  private View ivAgreementView;

  /**
   * target is final because every anonymous listener below captures it. The listeners call this
   * captured parameter, not this.target, so nulling this.target in unbind does not by itself stop
   * clicks reaching the activity.
   */
  public LoginAccountActivity_ViewBinding(final LoginAccountActivity target, View source) {
    this.target = target;

    // Reused for each clickable id: it holds the view obtained for one id, feeds the typed field,
    // the kept view field and setOnClickListener, and is then overwritten by the next clickable
    // id.
    View view;
    target.tvLoginTitle = butterknife.a.b_2.a(source, R.id.tv_login_title, "field 'tvLoginTitle'", TextView.class);
    target.tvLoginWelcome = butterknife.a.b_2.a(source, R.id.tv_login_welcome, "field 'tvLoginWelcome'", TextView.class);
    target.ivLoginRed = butterknife.a.b_2.a(source, R.id.iv_login_red, "field 'ivLoginRed'", ImageView.class);
    target.tvLoginAccount = butterknife.a.b_2.a(source, R.id.tv_login_account, "field 'tvLoginAccount'", TextView.class);
    view = butterknife.a.b_2.a(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    // The field is assigned from view rather than from source, so the field, the kept ivClearView
    // and the listener all refer to the same object obtained for R.id.iv_clear.
    target.ivClear = butterknife.a.b_2.b(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    // The seven onClick listeners share one handler method and pass it the clicked view v. That
    // view is the only thing the handler receives that tells the widgets apart.
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.a.b_2.a(source, R.id.iv_pull_down, "field 'ivPullDown' and method 'onClick'");
    target.ivPullDown = butterknife.a.b_2.b(view, R.id.iv_pull_down, "field 'ivPullDown'", ImageView.class);
    ivPullDownView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etLoginAccount = butterknife.a.b_2.a(source, R.id.et_login_account, "field 'etLoginAccount'", NbEditText.class);
    // vLineAccount, and later view_line and vLinePwd, are assigned with no class argument, unlike
    // the typed fields around them.
    target.vLineAccount = butterknife.a.b_2.a(source, R.id.v_line_account, "field 'vLineAccount'");
    target.tvLoginPwd = butterknife.a.b_2.a(source, R.id.tv_login_pwd, "field 'tvLoginPwd'", TextView.class);
    target.etLoginPassword = butterknife.a.b_2.a(source, R.id.et_login_password, "field 'etLoginPassword'", NbEditText.class);
    view = butterknife.a.b_2.a(source, R.id.iv_showpwd, "field 'ivShowPwd' and method 'onClick'");
    target.ivShowPwd = butterknife.a.b_2.b(view, R.id.iv_showpwd, "field 'ivShowPwd'", ImageView.class);
    ivShowPwdView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    target.vLinePwd = butterknife.a.b_2.a(source, R.id.v_line_password, "field 'vLinePwd'");
    target.groupPrompt = butterknife.a.b_2.a(source, R.id.group_prompt, "field 'groupPrompt'", Group.class);
    view = butterknife.a.b_2.a(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = butterknife.a.b_2.b(view, R.id.btn_login, "field 'btnLogin'", QMUIRoundButton.class);
    btnLoginView = view;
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
    target.rvAccount = butterknife.a.b_2.a(source, R.id.rv_account, "field 'rvAccount'", RecyclerView.class);
    view = butterknife.a.b_2.a(source, R.id.tv_platform_config, "field 'tvPlatformConfig' and method 'onClick'");
    target.tvPlatformConfig = butterknife.a.b_2.b(view, R.id.tv_platform_config, "field 'tvPlatformConfig'", TextView.class);
    tvPlatformConfigView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAppVersion = butterknife.a.b_2.a(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    target.tvPrivacyTip = butterknife.a.b_2.a(source, R.id.tv_privacy_tip, "field 'tvPrivacyTip'", TextView.class);
    // The description names onClickAgreementPrivacy rather than onClick. This is the one listener
    // here whose doClick ignores v.
    view = butterknife.a.b_2.a(source, R.id.iv_agreement, "field 'ivAgreement' and method 'onClickAgreementPrivacy'");
    target.ivAgreement = butterknife.a.b_2.b(view, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
    ivAgreementView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClickAgreementPrivacy();
      }
    });
  }

  @Override
  public void unbind() {
    LoginAccountActivity target = this.target;
    // Because this.target is nulled right after the check, a repeated unbind throws instead of
    // calling setOnClickListener on kept views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first and listeners after. Both steps are needed, because each kept view
    // still holds a listener that captured the activity.
    target.tvLoginTitle = null;
    target.tvLoginWelcome = null;
    target.ivLoginRed = null;
    target.tvLoginAccount = null;
    target.ivClear = null;
    target.ivPullDown = null;
    target.etLoginAccount = null;
    target.vLineAccount = null;
    target.tvLoginPwd = null;
    target.etLoginPassword = null;
    target.ivShowPwd = null;
    target.view_line = null;
    target.tvForgetPwd = null;
    target.vLinePwd = null;
    target.groupPrompt = null;
    target.btnLogin = null;
    target.tvPhoneLogin = null;
    target.rvAccount = null;
    target.tvPlatformConfig = null;
    target.tvAppVersion = null;
    target.tvPrivacyTip = null;
    target.ivAgreement = null;

    // setOnClickListener(null) drops the view's reference to the anonymous listener, and with it
    // the captured activity. Nulling the kept field then drops this binding's reference to the
    // view.
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    ivPullDownView.setOnClickListener(null);
    ivPullDownView = null;
    ivShowPwdView.setOnClickListener(null);
    ivShowPwdView = null;
    tvForgetPwdView.setOnClickListener(null);
    tvForgetPwdView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvPhoneLoginView.setOnClickListener(null);
    tvPhoneLoginView = null;
    tvPlatformConfigView.setOnClickListener(null);
    tvPlatformConfigView = null;
    ivAgreementView.setOnClickListener(null);
    ivAgreementView = null;
  }
}
