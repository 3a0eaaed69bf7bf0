/*
 * Assigns a LoginSmsInputActivity's phone EditText and send button from a root view. A click on
 * the button is forwarded to target.onViewClicked(v). unbind, which throws on a second call, nulls
 * both fields, then removes the button's listener and drops the kept view.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginSmsInputActivity_ViewBinding implements Unbinder {
  private LoginSmsInputActivity target;

  private View btnSendView;

  public LoginSmsInputActivity_ViewBinding(final LoginSmsInputActivity target, View source) {
    this.target = target;

    View view;
    target.etLoginPhone = butterknife.a.b_2.a(source, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
    // The send button's view is obtained once and reused for the typed field, the kept btnSendView
    // and the listener, so all three refer to the same object.
    view = butterknife.a.b_2.a(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = butterknife.a.b_2.b(view, R.id.btn_send, "field 'btnSend'", QMUIRoundButton.class);
    btnSendView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSmsInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLoginPhone = null;
    target.btnSend = null;

    // Without this, the button would keep a listener holding the captured activity after its
    // fields are cleared.
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
