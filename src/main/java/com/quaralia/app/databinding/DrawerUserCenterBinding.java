package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The drawer user centre's layout (drawer_user_center): its page with the overlay laid over it while a popup is open.
 */
public final class DrawerUserCenterBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View overlay;

  private DrawerUserCenterBinding(@NonNull FrameLayout rootView, @NonNull View overlay) {
    this.rootView = rootView;
    this.overlay = overlay;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerUserCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_user_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerUserCenterBinding bind(@NonNull View rootView) {
    View overlay = rootView.findViewById(R.id.overlay);
    if (overlay == null) {
      throw new NullPointerException("Missing required view with ID: overlay");
    }
    return new DrawerUserCenterBinding((FrameLayout) rootView, overlay);
  }
}
