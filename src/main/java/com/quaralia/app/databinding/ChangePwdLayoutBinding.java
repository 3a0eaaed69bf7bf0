/*
 * Binds the three password fields of change_pwd_layout: old, new and confirm. inflate builds the
 * tree unattached, attaches it if asked and calls bind. bind looks up each field in that order and
 * throws on the first one missing.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The change-password page (change_pwd_layout): the old password and the new one twice.
 */
public final class ChangePwdLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etOldPwd;

  @NonNull
  public final EditText etNewPwd;

  @NonNull
  public final EditText etConfirmPwd;

  /**
   * The three EditTexts are all of one type, so the compiler cannot catch a swapped argument; bind
   * passes them in the order old, new, confirm.
   */
  private ChangePwdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etOldPwd,
      @NonNull EditText etNewPwd,
      @NonNull EditText etConfirmPwd) {
    this.rootView = rootView;
    this.etOldPwd = etOldPwd;
    this.etNewPwd = etNewPwd;
    this.etConfirmPwd = etConfirmPwd;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is manual here, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.change_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePwdLayoutBinding bind(@NonNull View rootView) {
    // Checked first, so if all three fields are missing the message names et_old_pwd.
    EditText etOldPwd = rootView.findViewById(R.id.et_old_pwd);
    if (etOldPwd == null) {
      throw new NullPointerException("Missing required view with ID: et_old_pwd");
    }
    EditText etNewPwd = rootView.findViewById(R.id.et_new_pwd);
    if (etNewPwd == null) {
      throw new NullPointerException("Missing required view with ID: et_new_pwd");
    }
    EditText etConfirmPwd = rootView.findViewById(R.id.et_confirm_pwd);
    if (etConfirmPwd == null) {
      throw new NullPointerException("Missing required view with ID: et_confirm_pwd");
    }
    // Needs a LinearLayout at the layout's root.
    return new ChangePwdLayoutBinding((LinearLayout) rootView, etOldPwd, etNewPwd, etConfirmPwd);
  }
}
