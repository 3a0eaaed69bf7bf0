/*
 * Binds one mine_module_item row under a LinearLayout root. bind looks up iv_icon, tv_text,
 * iv_right and v_line in that order and throws at the first absent one. Each call to inflate
 * creates a new tree, so every binding it returns holds its own four views.
 */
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
 * One row of the user centre's menu (mine_module_item): icon, text, right icon, divider.
 */
public final class MineModuleItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final View vLine;

  private MineModuleItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon,
      @NonNull TextView tvText,
      @NonNull ImageView ivRight,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvText = tvText;
    this.ivRight = ivRight;
    this.vLine = vLine;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineModuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineModuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the parent only provides layout params. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.mine_module_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineModuleItemBinding bind(@NonNull View rootView) {
    // Each failure message spells the ID as a literal rather than resolving it. Renaming an ID in
    // R therefore means editing both the lookup and its message.
    ImageView ivIcon = rootView.findViewById(R.id.iv_icon);
    if (ivIcon == null) {
      throw new NullPointerException("Missing required view with ID: iv_icon");
    }
    TextView tvText = rootView.findViewById(R.id.tv_text);
    if (tvText == null) {
      throw new NullPointerException("Missing required view with ID: tv_text");
    }
    ImageView ivRight = rootView.findViewById(R.id.iv_right);
    if (ivRight == null) {
      throw new NullPointerException("Missing required view with ID: iv_right");
    }
    // v_line is bound as a plain View, so its class in the layout is not checked, only its
    // presence.
    View vLine = rootView.findViewById(R.id.v_line);
    if (vLine == null) {
      throw new NullPointerException("Missing required view with ID: v_line");
    }
    // The root cast runs only after all four lookups succeed, and it throws ClassCastException if
    // the root is not a LinearLayout.
    return new MineModuleItemBinding((LinearLayout) rootView, ivIcon, tvText, ivRight, vLine);
  }
}
