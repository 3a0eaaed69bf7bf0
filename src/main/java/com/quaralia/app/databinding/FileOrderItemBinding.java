/*
 * Binds one row of the sort panel: it inflates or takes a row view, checks that its text and its
 * right-hand image exist, and keeps typed references to both.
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
 * One row of the file manager's sort panel (file_order_item): the order's name and its check mark.
 */
public final class FileOrderItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final ImageView ivRight;

  /**
   * Reached only from bind, after both child lookups have returned non-null.
   */
  private FileOrderItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvText,
      @NonNull ImageView ivRight) {
    this.rootView = rootView;
    this.tvText = tvText;
    this.ivRight = ivRight;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the row's own root, which bind needs. parent only supplies
    // LayoutParams, and it must be non-null when attachToParent is true because addView below runs
    // on it.
    View root = inflater.inflate(R.layout.file_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileOrderItemBinding bind(@NonNull View rootView) {
    // tv_text is checked before iv_right, so when both are absent the message names tv_text.
    TextView tvText = rootView.findViewById(R.id.tv_text);
    if (tvText == null) {
      throw new NullPointerException("Missing required view with ID: tv_text");
    }
    ImageView ivRight = rootView.findViewById(R.id.iv_right);
    if (ivRight == null) {
      throw new NullPointerException("Missing required view with ID: iv_right");
    }
    // The row's top element must be a LinearLayout, or this cast throws ClassCastException.
    return new FileOrderItemBinding((LinearLayout) rootView, tvText, ivRight);
  }
}
