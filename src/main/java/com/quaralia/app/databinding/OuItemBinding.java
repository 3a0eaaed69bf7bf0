package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * One department of the user centre's part-time department list (ou_item): name, title, check mark.
 */
public final class OuItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOuName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivCheck;

  private OuItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOuName,
      @NonNull TextView tvTitle,
      @NonNull ImageView ivCheck) {
    this.rootView = rootView;
    this.tvOuName = tvOuName;
    this.tvTitle = tvTitle;
    this.ivCheck = ivCheck;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ou_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OuItemBinding bind(@NonNull View rootView) {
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
    return new OuItemBinding((LinearLayout) rootView, tvOuName, tvTitle, ivCheck);
  }
}
