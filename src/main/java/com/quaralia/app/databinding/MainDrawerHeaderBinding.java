/*
 * Binds the main_drawer_header layout. inflate builds the tree, and bind collects title_view and
 * arrow_icon by ID, throwing a NullPointerException that names the first one not found. The
 * container field is not looked up: it is the root itself, so container and getRoot return the
 * same LinearLayout.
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
 * Views of one portal group header; the container is the root itself.
 */
public final class MainDrawerHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView arrowIcon;

  private MainDrawerHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView titleView, @NonNull ImageView arrowIcon) {
    this.rootView = rootView;
    this.container = container;
    this.titleView = titleView;
    this.arrowIcon = arrowIcon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from the parent.
    // parent must be non-null when attachToParent is true, since it is then used directly.
    View root = inflater.inflate(R.layout.main_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails here with
      // ClassCastException rather than with a missing-ID error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.arrow_icon;
      ImageView arrowIcon = rootView.findViewById(id);
      if (arrowIcon == null) {
        break missingId;
      }

      return new MainDrawerHeaderBinding((LinearLayout) rootView, container, titleView, arrowIcon);
    }
    // id still holds the ID of the failed lookup. For a missing arrow_icon it is R.id.arrow_icon,
    // which is resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
