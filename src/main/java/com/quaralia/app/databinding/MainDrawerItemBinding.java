/*
 * Binds main_drawer_item, one row holding left_icon, title_view and right_icon. inflate builds the
 * row, and bind finds the three views in that order under the root, then casts the root to
 * LinearLayout. The first absent ID stops the search and is reported by its resource name in a
 * NullPointerException.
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
 * Views of one portal row of the drawer.
 */
public final class MainDrawerItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView rightIcon;

  private MainDrawerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon, @NonNull TextView titleView, @NonNull ImageView rightIcon) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.titleView = titleView;
    this.rightIcon = rightIcon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It must be non-null if attachToParent is true,
    // because it is then added to directly.
    View root = inflater.inflate(R.layout.main_drawer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerItemBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed check jump straight to the shared throw below with id already set.
    // Success returns from inside the block, so the throw is reached only on a miss.
    missingId: {
      id = R.id.left_icon;
      ImageView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      // findViewById searches only this row's root and its descendants. A title_view elsewhere,
      // such as in a header row, is therefore never picked up.
      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a wrong root type surfaces as a ClassCastException
      // only once every ID has been found.
      return new MainDrawerItemBinding((LinearLayout) rootView, leftIcon, titleView, rightIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
