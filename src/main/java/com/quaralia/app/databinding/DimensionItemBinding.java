/*
 * Gives typed access to the three required views of a dimension row: a leading view, a title
 * TextView and a trailing view. inflate builds the row and passes its root to bind. bind looks up
 * each view in order and throws on the first one that is missing; it can also wrap a row that was
 * inflated elsewhere.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * A dimension row: leading view, title, trailing view.
 */
public final class DimensionItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View leadingView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View trailingView;

  private DimensionItemBinding(@NonNull LinearLayout rootView,
      @NonNull View leadingView,
      @NonNull TextView tvTitle,
      @NonNull View trailingView) {
    this.rootView = rootView;
    this.leadingView = leadingView;
    this.tvTitle = tvTitle;
    this.trailingView = trailingView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimensionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimensionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dimension_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimensionItemBinding bind(@NonNull View rootView) {
    // Each missing view throws at once, with its short ID written into the message as a literal; a
    // missing tv_title gives "Missing required view with ID: tv_title". The leading and trailing
    // views are typed as plain View, so any widget with those IDs passes.
    View leadingView = rootView.findViewById(R.id.leading_view);
    if (leadingView == null) {
      throw new NullPointerException("Missing required view with ID: leading_view");
    }
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    if (tvTitle == null) {
      throw new NullPointerException("Missing required view with ID: tv_title");
    }
    View trailingView = rootView.findViewById(R.id.trailing_view);
    if (trailingView == null) {
      throw new NullPointerException("Missing required view with ID: trailing_view");
    }
    // The LinearLayout cast comes last, after all lookups have passed, so a root of another type
    // fails only here.
    return new DimensionItemBinding((LinearLayout) rootView, leadingView, tvTitle, trailingView);
  }
}
