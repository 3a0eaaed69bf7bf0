/*
 * Butter Knife binding that assigns DeviceCheckActivity's verification code view and sends clicks
 * on the scan and hint buttons to its scan and getVerifyCodeHint methods. unbind undoes both, and
 * it works only once.
 */
package com.quaralia.app.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

public class DeviceCheckActivity_ViewBinding implements Unbinder {
  private DeviceCheckActivity target;

  /**
   * The button views are kept so that unbind can remove their click listeners.
   */
  private View viewScan;

  private View viewHint;

  public DeviceCheckActivity_ViewBinding(final DeviceCheckActivity target, View source) {
    this.target = target;

    View view;
    target.verifyCodeView = Utils.findRequiredViewAsType(source, R.id.verifycode, "field 'verifyCodeView'", VerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.btn_scan, "method 'scan'");
    viewScan = view;
    // Butter Knife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // calls scan once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hint, "method 'getVerifyCodeHint'");
    viewHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVerifyCodeHint();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyCodeView = null;

    // The listeners are removed before the references are dropped, so the buttons no longer call
    // into the released activity.
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewHint.setOnClickListener(null);
    viewHint = null;
  }
}
