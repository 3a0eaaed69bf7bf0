/*
 * Collects the fifteen required child views of the security_setting layout under a ScrollView
 * root. The inflate overloads inflate unattached, add the root to a parent when asked, and then
 * delegate to bind, which is also the entry point for an already inflated root. bind looks up each
 * ID in turn and throws a NullPointerException with that ID's bare name at the first view not
 * found. Nothing is constructed until all fifteen are present, so every field of a returned holder
 * is non-null and stays fixed for its lifetime.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The security settings page (security_setting): account, bound phone, face, device code, password, gesture and fingerprint locks, trusted devices.
 */
public final class SecuritySettingBinding {
  /**
   * The layout's top view; bind casts the passed root to ScrollView, so the layout must begin with
   * one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvAccount;

  /**
   * Rows are held as LinearLayout containers, each paired with a TextView field, so a listener on
   * the row covers the whole row while the TextView is set separately.
   */
  @NonNull
  public final LinearLayout itemPhone;

  @NonNull
  public final TextView tvPhoneState;

  @NonNull
  public final LinearLayout itemFace;

  @NonNull
  public final TextView tvFaceState;

  @NonNull
  public final TextView tvDeviceCode;

  /**
   * The only Button here; the view under btn_device_code must be a Button or subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button btnDeviceCode;

  @NonNull
  public final LinearLayout itemChangePwd;

  @NonNull
  public final LinearLayout itemLock;

  /**
   * android.widget.Switch, the framework class; a view from another library class under
   * switch_lock would fail the cast on assignment in bind.
   */
  @NonNull
  public final Switch switchLock;

  @NonNull
  public final LinearLayout itemResetLock;

  /**
   * layoutFinger and itemFinger are two distinct LinearLayouts under separate IDs, and both must
   * exist for bind to succeed.
   */
  @NonNull
  public final LinearLayout layoutFinger;

  @NonNull
  public final LinearLayout itemFinger;

  /**
   * Same framework Switch type as switchLock; both switches are required by bind.
   */
  @NonNull
  public final Switch switchFinger;

  @NonNull
  public final LinearLayout itemDeviceList;

  /**
   * Parameter order must match the call at the end of bind; several neighbours share a type, so
   * swapping two would compile but bind the wrong views.
   */
  private SecuritySettingBinding(@NonNull ScrollView rootView,
      @NonNull TextView tvAccount,
      @NonNull LinearLayout itemPhone,
      @NonNull TextView tvPhoneState,
      @NonNull LinearLayout itemFace,
      @NonNull TextView tvFaceState,
      @NonNull TextView tvDeviceCode,
      @NonNull Button btnDeviceCode,
      @NonNull LinearLayout itemChangePwd,
      @NonNull LinearLayout itemLock,
      @NonNull Switch switchLock,
      @NonNull LinearLayout itemResetLock,
      @NonNull LinearLayout layoutFinger,
      @NonNull LinearLayout itemFinger,
      @NonNull Switch switchFinger,
      @NonNull LinearLayout itemDeviceList) {
    this.rootView = rootView;
    this.tvAccount = tvAccount;
    this.itemPhone = itemPhone;
    this.tvPhoneState = tvPhoneState;
    this.itemFace = itemFace;
    this.tvFaceState = tvFaceState;
    this.tvDeviceCode = tvDeviceCode;
    this.btnDeviceCode = btnDeviceCode;
    this.itemChangePwd = itemChangePwd;
    this.itemLock = itemLock;
    this.switchLock = switchLock;
    this.itemResetLock = itemResetLock;
    this.layoutFinger = layoutFinger;
    this.itemFinger = itemFinger;
    this.switchFinger = switchFinger;
    this.itemDeviceList = itemDeviceList;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from one and is not attached
   * anywhere.
   */
  @NonNull
  public static SecuritySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecuritySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the new ScrollView comes back rather than the parent; a
    // given parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.security_setting, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, because addView is called without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecuritySettingBinding bind(@NonNull View rootView) {
    // Views are checked in this fixed order, and only the first absent one is reported. The
    // message is a fixed string with the bare ID, not the package-qualified resource name.
    TextView tvAccount = rootView.findViewById(R.id.tv_account);
    if (tvAccount == null) {
      throw new NullPointerException("Missing required view with ID: tv_account");
    }
    LinearLayout itemPhone = rootView.findViewById(R.id.item_phone);
    if (itemPhone == null) {
      throw new NullPointerException("Missing required view with ID: item_phone");
    }
    TextView tvPhoneState = rootView.findViewById(R.id.tv_phone_state);
    if (tvPhoneState == null) {
      throw new NullPointerException("Missing required view with ID: tv_phone_state");
    }
    LinearLayout itemFace = rootView.findViewById(R.id.item_face);
    if (itemFace == null) {
      throw new NullPointerException("Missing required view with ID: item_face");
    }
    TextView tvFaceState = rootView.findViewById(R.id.tv_face_state);
    if (tvFaceState == null) {
      throw new NullPointerException("Missing required view with ID: tv_face_state");
    }
    TextView tvDeviceCode = rootView.findViewById(R.id.tv_device_code);
    if (tvDeviceCode == null) {
      throw new NullPointerException("Missing required view with ID: tv_device_code");
    }
    Button btnDeviceCode = rootView.findViewById(R.id.btn_device_code);
    if (btnDeviceCode == null) {
      throw new NullPointerException("Missing required view with ID: btn_device_code");
    }
    LinearLayout itemChangePwd = rootView.findViewById(R.id.item_change_pwd);
    if (itemChangePwd == null) {
      throw new NullPointerException("Missing required view with ID: item_change_pwd");
    }
    LinearLayout itemLock = rootView.findViewById(R.id.item_lock);
    if (itemLock == null) {
      throw new NullPointerException("Missing required view with ID: item_lock");
    }
    Switch switchLock = rootView.findViewById(R.id.switch_lock);
    if (switchLock == null) {
      throw new NullPointerException("Missing required view with ID: switch_lock");
    }
    LinearLayout itemResetLock = rootView.findViewById(R.id.item_reset_lock);
    if (itemResetLock == null) {
      throw new NullPointerException("Missing required view with ID: item_reset_lock");
    }
    // Checked before item_finger and switch_finger, so a layout lacking all three reports
    // layout_finger.
    LinearLayout layoutFinger = rootView.findViewById(R.id.layout_finger);
    if (layoutFinger == null) {
      throw new NullPointerException("Missing required view with ID: layout_finger");
    }
    LinearLayout itemFinger = rootView.findViewById(R.id.item_finger);
    if (itemFinger == null) {
      throw new NullPointerException("Missing required view with ID: item_finger");
    }
    Switch switchFinger = rootView.findViewById(R.id.switch_finger);
    if (switchFinger == null) {
      throw new NullPointerException("Missing required view with ID: switch_finger");
    }
    LinearLayout itemDeviceList = rootView.findViewById(R.id.item_device_list);
    if (itemDeviceList == null) {
      throw new NullPointerException("Missing required view with ID: item_device_list");
    }
    // Reached only after all fifteen lookups succeed; the root must itself be a ScrollView, or
    // this cast throws ClassCastException.
    return new SecuritySettingBinding((ScrollView) rootView, tvAccount, itemPhone, tvPhoneState, itemFace, tvFaceState, tvDeviceCode, btnDeviceCode, itemChangePwd, itemLock, switchLock, itemResetLock, layoutFinger, itemFinger, switchFinger, itemDeviceList);
  }
}
