/*
 * Wraps one inflated ou_item row and keeps its five required child views alongside the
 * ConstraintLayout root. Both inflate overloads inflate without attaching, optionally add the root
 * to a parent by hand, and then delegate to bind. bind resolves each ID under the root, throws a
 * NullPointerException naming the first ID it cannot find, and builds the immutable holder only
 * when all five are present.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;

/**
 * One department row (ou_item), of the user centre's part-time list and the login setting's list: name, title, check marks and the extra view.
 */
public final class OuItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvOuName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivSelected;

  /**
   * Typed as a plain View, so bind accepts any view class under extra_view; only the ID's presence
   * is checked.
   */
  @NonNull
  public final View extraView;

  private OuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvOuName,
      @NonNull TextView tvTitle,
      @NonNull ImageView ivCheck,
      @NonNull ImageView ivSelected,
      @NonNull View extraView) {
    this.rootView = rootView;
    this.tvOuName = tvOuName;
    this.tvTitle = tvTitle;
    this.ivCheck = ivCheck;
    this.ivSelected = ivSelected;
    this.extraView = extraView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the row root rather than the parent, while a non-null
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.ou_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OuItemBinding bind(@NonNull View rootView) {
    // findViewById searches the root and its descendants. The first absent ID in this order ends
    // the method with a fixed-text exception.
    TextView tvOuName = rootView.findViewById(R.id.tv_ou_name);
    if (tvOuName == null) {
      throw new NullPointerException("Missing required view with ID: tv_ou_name");
    }
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    if (tvTitle == null) {
      throw new NullPointerException("Missing required view with ID: tv_title");
    }
    ImageView ivCheck = rootView.findViewById(R.id.iv_check);
    if (ivCheck == null) {
      throw new NullPointerException("Missing required view with ID: iv_check");
    }
    ImageView ivSelected = rootView.findViewById(R.id.iv_selected);
    if (ivSelected == null) {
      throw new NullPointerException("Missing required view with ID: iv_selected");
    }
    View extraView = rootView.findViewById(R.id.extra_view);
    if (extraView == null) {
      throw new NullPointerException("Missing required view with ID: extra_view");
    }
    // The cast requires the layout's top view to be a ConstraintLayout; any other root class
    // throws ClassCastException after all lookups pass.
    return new OuItemBinding((ConstraintLayout) rootView, tvOuName, tvTitle, ivCheck, ivSelected, extraView);
  }
}
