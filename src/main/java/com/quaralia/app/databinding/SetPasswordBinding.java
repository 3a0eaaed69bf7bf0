/*
 * Gives typed access to the views of the set_password layout, so callers do not look each one up
 * by id. A binding is only built by bind, either directly or through inflate. inflate builds the
 * view tree from R.layout.set_password, optionally adds it to a parent, then passes the root to
 * bind. bind finds all nineteen child views by id and stops at the first one that is absent. After
 * that, getRoot gives the ScrollView to put on screen, and the public fields give its widgets.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The set-password page (set_password): the user header, the two new-password fields with their eyes, the confirm button and the phone/face binding entries.
 */
public final class SetPasswordBinding {
  /**
   * The layout's top view, kept private and exposed through getRoot so that the whole page can be
   * attached or set as content.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is set once by the constructor from what bind found under the root, so
   * none is null once a binding exists.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOuTitle;

  @NonNull
  public final TextView tvPwdTip;

  @NonNull
  public final EditText etNewPwd;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final EditText etNewPwd2;

  @NonNull
  public final ImageView ivEye2;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView tvBindTitle;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final TextView tvFace;

  @NonNull
  public final LinearLayout llOpenBind;

  @NonNull
  public final ImageView ivOpenBind;

  @NonNull
  public final TextView tvOpenBind;

  /**
   * Private, so every instance comes through bind, which has already checked that each argument
   * was found.
   */
  private SetPasswordBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivHead,
      @NonNull TextView tvHead,
      @NonNull TextView tvName,
      @NonNull TextView tvOuTitle,
      @NonNull TextView tvPwdTip,
      @NonNull EditText etNewPwd,
      @NonNull ImageView ivEye,
      @NonNull EditText etNewPwd2,
      @NonNull ImageView ivEye2,
      @NonNull Button btnConfirm,
      @NonNull TextView tvBindTitle,
      @NonNull ImageView ivPhone,
      @NonNull TextView tvPhone,
      @NonNull ImageView ivFace,
      @NonNull TextView tvFace,
      @NonNull LinearLayout llOpenBind,
      @NonNull ImageView ivOpenBind,
      @NonNull TextView tvOpenBind) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivHead = ivHead;
    this.tvHead = tvHead;
    this.tvName = tvName;
    this.tvOuTitle = tvOuTitle;
    this.tvPwdTip = tvPwdTip;
    this.etNewPwd = etNewPwd;
    this.ivEye = ivEye;
    this.etNewPwd2 = etNewPwd2;
    this.ivEye2 = ivEye2;
    this.btnConfirm = btnConfirm;
    this.tvBindTitle = tvBindTitle;
    this.ivPhone = ivPhone;
    this.tvPhone = tvPhone;
    this.ivFace = ivFace;
    this.tvFace = tvFace;
    this.llOpenBind = llOpenBind;
    this.ivOpenBind = ivOpenBind;
    this.tvOpenBind = tvOpenBind;
  }

  /**
   * Returns the same ScrollView every time; it is the view to hand to setContentView or to add to
   * a container.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the layout root's own layout_* attributes have no parent to be measured
   * against, and the result is not attached anywhere.
   */
  @NonNull
  public static SetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call throws a
   * NullPointerException.
   */
  @NonNull
  public static SetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means the returned view is the layout's own root rather
    // than the parent, which bind needs in order to cast it to ScrollView.
    View root = inflater.inflate(R.layout.set_password, parent, false);
    // Attaching is done by hand after inflating, so the caller still gets the layout root while
    // the view ends up inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants, so rootView may be the inflated layout
   * root or a view already placed in a hierarchy.
   */
  @NonNull
  public static SetPasswordBinding bind(@NonNull View rootView) {
    ImageView ivBack = rootView.findViewById(R.id.iv_back);
    // A missing id stops binding at once with a message naming that id; the lookups run in
    // declaration order, so only the first missing view is reported.
    if (ivBack == null) {
      throw new NullPointerException("Missing required view with ID: iv_back");
    }
    ImageView ivHead = rootView.findViewById(R.id.iv_head);
    if (ivHead == null) {
      throw new NullPointerException("Missing required view with ID: iv_head");
    }
    TextView tvHead = rootView.findViewById(R.id.tv_head);
    if (tvHead == null) {
      throw new NullPointerException("Missing required view with ID: tv_head");
    }
    TextView tvName = rootView.findViewById(R.id.tv_name);
    if (tvName == null) {
      throw new NullPointerException("Missing required view with ID: tv_name");
    }
    TextView tvOuTitle = rootView.findViewById(R.id.tv_ou_title);
    if (tvOuTitle == null) {
      throw new NullPointerException("Missing required view with ID: tv_ou_title");
    }
    TextView tvPwdTip = rootView.findViewById(R.id.tv_pwd_tip);
    if (tvPwdTip == null) {
      throw new NullPointerException("Missing required view with ID: tv_pwd_tip");
    }
    EditText etNewPwd = rootView.findViewById(R.id.et_new_pwd);
    if (etNewPwd == null) {
      throw new NullPointerException("Missing required view with ID: et_new_pwd");
    }
    ImageView ivEye = rootView.findViewById(R.id.iv_eye);
    if (ivEye == null) {
      throw new NullPointerException("Missing required view with ID: iv_eye");
    }
    EditText etNewPwd2 = rootView.findViewById(R.id.et_new_pwd2);
    if (etNewPwd2 == null) {
      throw new NullPointerException("Missing required view with ID: et_new_pwd2");
    }
    ImageView ivEye2 = rootView.findViewById(R.id.iv_eye2);
    if (ivEye2 == null) {
      throw new NullPointerException("Missing required view with ID: iv_eye2");
    }
    Button btnConfirm = rootView.findViewById(R.id.btn_confirm);
    if (btnConfirm == null) {
      throw new NullPointerException("Missing required view with ID: btn_confirm");
    }
    TextView tvBindTitle = rootView.findViewById(R.id.tv_bind_title);
    if (tvBindTitle == null) {
      throw new NullPointerException("Missing required view with ID: tv_bind_title");
    }
    ImageView ivPhone = rootView.findViewById(R.id.iv_phone);
    if (ivPhone == null) {
      throw new NullPointerException("Missing required view with ID: iv_phone");
    }
    TextView tvPhone = rootView.findViewById(R.id.tv_phone);
    if (tvPhone == null) {
      throw new NullPointerException("Missing required view with ID: tv_phone");
    }
    ImageView ivFace = rootView.findViewById(R.id.iv_face);
    if (ivFace == null) {
      throw new NullPointerException("Missing required view with ID: iv_face");
    }
    TextView tvFace = rootView.findViewById(R.id.tv_face);
    if (tvFace == null) {
      throw new NullPointerException("Missing required view with ID: tv_face");
    }
    LinearLayout llOpenBind = rootView.findViewById(R.id.ll_open_bind);
    if (llOpenBind == null) {
      throw new NullPointerException("Missing required view with ID: ll_open_bind");
    }
    ImageView ivOpenBind = rootView.findViewById(R.id.iv_open_bind);
    if (ivOpenBind == null) {
      throw new NullPointerException("Missing required view with ID: iv_open_bind");
    }
    TextView tvOpenBind = rootView.findViewById(R.id.tv_open_bind);
    if (tvOpenBind == null) {
      throw new NullPointerException("Missing required view with ID: tv_open_bind");
    }
    // The cast requires rootView itself to be a ScrollView; any other view type throws a
    // ClassCastException here even when every child was found.
    return new SetPasswordBinding((ScrollView) rootView, ivBack, ivHead, tvHead, tvName, tvOuTitle, tvPwdTip, etNewPwd, ivEye, etNewPwd2, ivEye2, btnConfirm, tvBindTitle, ivPhone, tvPhone, ivFace, tvFace, llOpenBind, ivOpenBind, tvOpenBind);
  }
}
