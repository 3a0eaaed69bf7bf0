/*
 * Binds one language row: it keeps typed references to the row's title and check box, and throws
 * if either is absent.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Views of one language row: its name and the check box of the chosen language.
 */
public final class ItemLanguageSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CheckBox checkBox;

  private ItemLanguageSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull CheckBox checkBox) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.checkBox = checkBox;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload, so callers always pass a parent argument, which may be null
   * when attachToParent is false. false keeps the returned view as the row's own root.
   */
  @NonNull
  public static ItemLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_language_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageSettingBinding bind(@NonNull View rootView) {
    TextView titleView = rootView.findViewById(R.id.title_view);
    CheckBox checkBox = rootView.findViewById(R.id.check_box);
    // When both views are absent the ternary picks title_view, so the message names title_view.
    if (titleView == null || checkBox == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(titleView == null ? R.id.title_view : R.id.check_box));
    }
    // The row's top element must be a LinearLayout, or this cast throws ClassCastException.
    return new ItemLanguageSettingBinding((LinearLayout) rootView, titleView, checkBox);
  }
}
