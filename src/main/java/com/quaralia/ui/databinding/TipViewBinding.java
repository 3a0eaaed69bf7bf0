/*
 * Holds the views of the tip_view layout, a LinearLayout root with an icon and a message. inflate
 * builds the layout and passes the root to bind, which finds each child by id and throws with the
 * name of the first missing one; the views are then reached through final fields and getRoot.
 */
package com.quaralia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ui.R;

/**
 * Binds tip_view: an icon and the message in one row.
 */
public final class TipViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView messageView;

  private TipViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView messageView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.messageView = messageView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent still supplies the layout params; adding to parent happens
    // only when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.tip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipViewBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so a failure reports the view that was not found.
    int id = R.id.icon_view;
    ImageView iconView = rootView.findViewById(id);
    if (iconView != null) {
      id = R.id.message_view;
      TextView messageView = rootView.findViewById(id);
      if (messageView != null) {
        // The root must be a LinearLayout, otherwise the cast throws.
        return new TipViewBinding((LinearLayout) rootView, iconView, messageView);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
