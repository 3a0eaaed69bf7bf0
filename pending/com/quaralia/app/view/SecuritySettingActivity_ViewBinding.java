/*
 * Binds the security settings screen's rows, switches and labels to the activity's fields and
 * sends clicks on eight views to its onViewClick method. The constructor finds every view by id
 * and casts those the activity keeps as typed fields. It stores each clickable view in a private
 * field of its own. unbind nulls the activity's fields first, then removes the eight listeners and
 * drops those references. It must follow the constructor, and it throws IllegalStateException if
 * it is called a second time.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SecuritySettingActivity_ViewBinding implements Unbinder {
  private SecuritySettingActivity target;

  /**
   * There is one reference per clickable view, set in the constructor and cleared in unbind.
   * rlDeviceView is the only one whose view has no matching activity field.
   */
  private View rlPwdView;

  private View rlResetLockpatternView;

  private View lockpatternBtnView;

  private View lockfingerBtnView;

  private View rlPhoneView;

  private View rlFaceView;

  private View btnGetDeviceCodeView;

  private View rlDeviceView;

  public SecuritySettingActivity_ViewBinding(final SecuritySettingActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click source is looked up once, cast to its field type and
    // then given the listener, so the field and the listener share one object.
    view = Utils.findRequiredView(source, R.id.rl_pwd, "field 'rlPwd' and method 'onViewClick'");
    target.rlPwd = Utils.castView(view, R.id.rl_pwd, "field 'rlPwd'", RelativeLayout.class);
    rlPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight listeners hand the clicked view to the same onViewClick, which leaves that
        // method to tell the rows apart.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_resetlockpattern, "field 'rlResetLockpattern' and method 'onViewClick'");
    target.rlResetLockpattern = Utils.castView(view, R.id.rl_resetlockpattern, "field 'rlResetLockpattern'", RelativeLayout.class);
    rlResetLockpatternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The lockpattern switch is bound as a field only, without a listener; its clicks are taken by
    // the separate tb_lockpattern_btn view bound next.
    target.tbLockpattern = Utils.findRequiredViewAsType(source, R.id.tb_lockpattern, "field 'tbLockpattern'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.tb_lockpattern_btn, "field 'lockpatternBtn' and method 'onViewClick'");
    // lockpatternBtn is stored as a plain View without castView, so no type check is made;
    // lockfingerBtn is handled the same way.
    target.lockpatternBtn = view;
    lockpatternBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.llLockfinger = Utils.findRequiredViewAsType(source, R.id.ll_lockfinger, "field 'llLockfinger'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tb_lockfinger_btn, "field 'lockfingerBtn' and method 'onViewClick'");
    target.lockfingerBtn = view;
    lockfingerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Like the lockpattern pair, tb_lockfinger is a switch field with no listener, and
    // tb_lockfinger_btn receives the clicks.
    target.tbLockfinger = Utils.findRequiredViewAsType(source, R.id.tb_lockfinger, "field 'tbLockfinger'", SwitchButton.class);
    target.tvLoginid = Utils.findRequiredViewAsType(source, R.id.tv_loginid, "field 'tvLoginid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClick'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_face, "field 'rlFace' and method 'onViewClick'");
    target.rlFace = Utils.castView(view, R.id.rl_face, "field 'rlFace'", RelativeLayout.class);
    rlFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // rlDeviceCode and tvDeviceCode are fields only and get no click binding, while
    // btn_get_device_code below gets both a field and a listener.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvFace = Utils.findRequiredViewAsType(source, R.id.tv_face, "field 'tvFace'", TextView.class);
    target.rlDeviceCode = Utils.findRequiredViewAsType(source, R.id.rl_device_code, "field 'rlDeviceCode'", RelativeLayout.class);
    target.tvDeviceCode = Utils.findRequiredViewAsType(source, R.id.tv_device_code, "field 'tvDeviceCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_get_device_code, "field 'btnGetDeviceCode' and method 'onViewClick'");
    target.btnGetDeviceCode = Utils.castView(view, R.id.btn_get_device_code, "field 'btnGetDeviceCode'", QMUIRoundButton.class);
    btnGetDeviceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // rl_device is bound for clicks alone, so its only reference is rlDeviceView.
    view = Utils.findRequiredView(source, R.id.rl_device, "method 'onViewClick'");
    rlDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SecuritySettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fifteen activity fields are nulled here. rl_device has no field, so it appears only in the
    // listener cleanup below.
    target.rlPwd = null;
    target.rlResetLockpattern = null;
    target.tbLockpattern = null;
    target.lockpatternBtn = null;
    target.llLockfinger = null;
    target.lockfingerBtn = null;
    target.tbLockfinger = null;
    target.tvLoginid = null;
    target.rlPhone = null;
    target.rlFace = null;
    target.tvPhone = null;
    target.tvFace = null;
    target.rlDeviceCode = null;
    target.tvDeviceCode = null;
    target.btnGetDeviceCode = null;

    // Each listener is removed before its reference is dropped, so that after unbind no row keeps
    // a listener that points at the activity.
    rlPwdView.setOnClickListener(null);
    rlPwdView = null;
    rlResetLockpatternView.setOnClickListener(null);
    rlResetLockpatternView = null;
    lockpatternBtnView.setOnClickListener(null);
    lockpatternBtnView = null;
    lockfingerBtnView.setOnClickListener(null);
    lockfingerBtnView = null;
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;
    rlFaceView.setOnClickListener(null);
    rlFaceView = null;
    btnGetDeviceCodeView.setOnClickListener(null);
    btnGetDeviceCodeView = null;
    rlDeviceView.setOnClickListener(null);
    rlDeviceView = null;
  }
}
