/*
 * Holds typed references to the thirteen required views of the main_mine layout, whose root is a
 * FrameLayout. inflate creates the tree and passes it to bind, which checks each view in field
 * order and throws a NullPointerException at the first one missing. All view fields are final and
 * set once in the constructor, so a binding always describes the single tree it was built from.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * The user centre's layout (main_mine): the user header (head, name, department with its switch list), the menu,
 * the logout button, and the overlay laid over the page while a popup is open.
 */
public final class MainMineBinding {
  /**
   * The inflated root is kept private and exposed only through getRoot, while the child views are
   * public fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvDisplayname;

  @NonNull
  public final TextView tvOu;

  @NonNull
  public final ImageView ivShowOus;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ConstraintLayout clUserInfo;

  @NonNull
  public final RecyclerView rvSetting;

  @NonNull
  public final FrameLayout flOuList;

  @NonNull
  public final RecyclerView rvOuList;

  @NonNull
  public final Button btnLogout;

  /**
   * overlay is bound as a plain View, so any view class carrying the overlay ID satisfies the
   * lookup.
   */
  @NonNull
  public final View overlay;

  private MainMineBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivHead,
      @NonNull TextView tvHead,
      @NonNull TextView tvDisplayname,
      @NonNull TextView tvOu,
      @NonNull ImageView ivShowOus,
      @NonNull ImageView ivCard,
      @NonNull ImageView ivEdit,
      @NonNull ConstraintLayout clUserInfo,
      @NonNull RecyclerView rvSetting,
      @NonNull FrameLayout flOuList,
      @NonNull RecyclerView rvOuList,
      @NonNull Button btnLogout,
      @NonNull View overlay) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.tvHead = tvHead;
    this.tvDisplayname = tvDisplayname;
    this.tvOu = tvOu;
    this.ivShowOus = ivShowOus;
    this.ivCard = ivCard;
    this.ivEdit = ivEdit;
    this.clUserInfo = clUserInfo;
    this.rvSetting = rvSetting;
    this.flOuList = flOuList;
    this.rvOuList = rvOuList;
    this.btnLogout = btnLogout;
    this.overlay = overlay;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only contributes layout params. When attachToParent is
    // true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.main_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the label-based bindings, each check throws directly with the ID written as a literal.
   * The message therefore reads, for example, "Missing required view with ID: tv_ou", with no
   * package prefix and no Resources lookup. Each literal must be kept in step with the R.id on the
   * line above it if an ID is renamed.
   */
  @NonNull
  public static MainMineBinding bind(@NonNull View rootView) {
    // Lookups run in field order. If both iv_head and tv_head are absent, only iv_head is
    // reported.
    ImageView ivHead = rootView.findViewById(R.id.iv_head);
    if (ivHead == null) {
      throw new NullPointerException("Missing required view with ID: iv_head");
    }
    TextView tvHead = rootView.findViewById(R.id.tv_head);
    if (tvHead == null) {
      throw new NullPointerException("Missing required view with ID: tv_head");
    }
    TextView tvDisplayname = rootView.findViewById(R.id.tv_displayname);
    if (tvDisplayname == null) {
      throw new NullPointerException("Missing required view with ID: tv_displayname");
    }
    TextView tvOu = rootView.findViewById(R.id.tv_ou);
    if (tvOu == null) {
      throw new NullPointerException("Missing required view with ID: tv_ou");
    }
    ImageView ivShowOus = rootView.findViewById(R.id.iv_show_ous);
    if (ivShowOus == null) {
      throw new NullPointerException("Missing required view with ID: iv_show_ous");
    }
    ImageView ivCard = rootView.findViewById(R.id.iv_card);
    if (ivCard == null) {
      throw new NullPointerException("Missing required view with ID: iv_card");
    }
    ImageView ivEdit = rootView.findViewById(R.id.iv_edit);
    if (ivEdit == null) {
      throw new NullPointerException("Missing required view with ID: iv_edit");
    }
    ConstraintLayout clUserInfo = rootView.findViewById(R.id.cl_user_info);
    if (clUserInfo == null) {
      throw new NullPointerException("Missing required view with ID: cl_user_info");
    }
    RecyclerView rvSetting = rootView.findViewById(R.id.rv_setting);
    if (rvSetting == null) {
      throw new NullPointerException("Missing required view with ID: rv_setting");
    }
    // fl_ou_list and rv_ou_list are checked independently. bind requires both to exist somewhere
    // under the root but does not check that one contains the other.
    FrameLayout flOuList = rootView.findViewById(R.id.fl_ou_list);
    if (flOuList == null) {
      throw new NullPointerException("Missing required view with ID: fl_ou_list");
    }
    RecyclerView rvOuList = rootView.findViewById(R.id.rv_ou_list);
    if (rvOuList == null) {
      throw new NullPointerException("Missing required view with ID: rv_ou_list");
    }
    Button btnLogout = rootView.findViewById(R.id.btn_logout);
    if (btnLogout == null) {
      throw new NullPointerException("Missing required view with ID: btn_logout");
    }
    View overlay = rootView.findViewById(R.id.overlay);
    if (overlay == null) {
      throw new NullPointerException("Missing required view with ID: overlay");
    }
    // The root cast happens only after all thirteen lookups succeed. A root that is not a
    // FrameLayout then throws ClassCastException.
    return new MainMineBinding((FrameLayout) rootView, ivHead, tvHead, tvDisplayname, tvOu, ivShowOus, ivCard, ivEdit, clUserInfo, rvSetting, flOuList, rvOuList, btnLogout, overlay);
  }
}
