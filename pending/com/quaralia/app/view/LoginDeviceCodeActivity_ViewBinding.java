/*
 * Assigns a LoginDeviceCodeActivity's title text, tip text and VerifyCodeView from a root view on
 * construction, and nulls those three fields in unbind. No listeners are installed, so unbind only
 * has field assignments to undo after its single-use check.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

public class LoginDeviceCodeActivity_ViewBinding implements Unbinder {
  private LoginDeviceCodeActivity target;

  public LoginDeviceCodeActivity_ViewBinding(LoginDeviceCodeActivity target, View source) {
    this.target = target;

    target.tvDeviceCodeTitle = butterknife.a.b_2.a(source, R.id.tv_device_code_title, "field 'tvDeviceCodeTitle'", TextView.class);
    target.tvDeviceCodeTip = butterknife.a.b_2.a(source, R.id.tv_device_code_tip, "field 'tvDeviceCodeTip'", TextView.class);
    target.verifycode = butterknife.a.b_2.a(source, R.id.verifycode, "field 'verifycode'", VerifyCodeView.class);
  }

  @Override
  public void unbind() {
    LoginDeviceCodeActivity target = this.target;
    // target is read and cleared before the fields are nulled, so this check catches every second
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceCodeTitle = null;
    target.tvDeviceCodeTip = null;
    target.verifycode = null;
  }
}
