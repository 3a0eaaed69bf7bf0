/*
 * Wires a LoginSetNewPwdActivity to a root view. The constructor assigns ten fields covering two
 * password entries, each with a label, an NbEditText, a line view and a show-password icon, plus a
 * title and a confirm button. The two icons forward clicks to target.onClick(v), and the confirm
 * button forwards to target.onViewClicked(v). unbind, allowed once, nulls the ten fields and then
 * detaches and drops the three kept views.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginSetNewPwdActivity_ViewBinding implements Unbinder {
  private LoginSetNewPwdActivity target;

  /**
   * ivShowPwdView, ivShowPwdAgainView and btnConfirmView keep the views that listeners were set
   * on, so unbind can detach those listeners.
   */
  private View ivShowPwdView;

  private View ivShowPwdAgainView;

  private View btnConfirmView;

  /**
   * target is final because each anonymous listener captures it, so the listeners keep reaching
   * the activity until unbind removes them.
   */
  public LoginSetNewPwdActivity_ViewBinding(final LoginSetNewPwdActivity target, View source) {
    this.target = target;

    View view;
    target.tvSetNewPwdTitle = butterknife.a.b_2.a(source, R.id.tv_set_new_pwd_title, "field 'tvSetNewPwdTitle'", TextView.class);
    view = butterknife.a.b_2.a(source, R.id.iv_show_pwd, "field 'ivShowPwd' and method 'onClick'");
    target.ivShowPwd = butterknife.a.b_2.b(view, R.id.iv_show_pwd, "field 'ivShowPwd'", ImageView.class);
    ivShowPwdView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSetPwd = butterknife.a.b_2.a(source, R.id.tv_set_pwd, "field 'tvSetPwd'", TextView.class);
    target.etPwd = butterknife.a.b_2.a(source, R.id.et_pwd, "field 'etPwd'", NbEditText.class);
    // vLinePwd and vLinePwdAgain pass no class argument, unlike the typed fields around them.
    target.vLinePwd = butterknife.a.b_2.a(source, R.id.v_line_pwd, "field 'vLinePwd'");
    view = butterknife.a.b_2.a(source, R.id.iv_show_pwd_again, "field 'ivShowPwdAgain' and method 'onClick'");
    target.ivShowPwdAgain = butterknife.a.b_2.b(view, R.id.iv_show_pwd_again, "field 'ivShowPwdAgain'", ImageView.class);
    ivShowPwdAgainView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSetPwdAgain = butterknife.a.b_2.a(source, R.id.tv_set_pwd_again, "field 'tvSetPwdAgain'", TextView.class);
    target.etPwdAgain = butterknife.a.b_2.a(source, R.id.et_pwd_again, "field 'etPwdAgain'", NbEditText.class);
    target.vLinePwdAgain = butterknife.a.b_2.a(source, R.id.v_line_pwd_again, "field 'vLinePwdAgain'");
    // The confirm button is routed to onViewClicked rather than onClick, so the two show-password
    // icons and the confirm action reach different handler methods.
    view = butterknife.a.b_2.a(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = butterknife.a.b_2.b(view, R.id.btn_confirm, "field 'btnConfirm'", QMUIRoundButton.class);
    btnConfirmView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSetNewPwdActivity target = this.target;
    // A second unbind throws here because this.target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSetNewPwdTitle = null;
    target.ivShowPwd = null;
    target.tvSetPwd = null;
    target.etPwd = null;
    target.vLinePwd = null;
    target.ivShowPwdAgain = null;
    target.tvSetPwdAgain = null;
    target.etPwdAgain = null;
    target.vLinePwdAgain = null;
    target.btnConfirm = null;

    // Detaching each listener removes the last link this binding set up from a view to the
    // captured activity.
    ivShowPwdView.setOnClickListener(null);
    ivShowPwdView = null;
    ivShowPwdAgainView.setOnClickListener(null);
    ivShowPwdAgainView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
