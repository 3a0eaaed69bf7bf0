/*
 * Holds typed references to the views of capture_layout: inflate builds the view tree, and bind
 * looks up the container, the scan line and the three buttons by id and wraps them together with
 * the root.
 */
package com.quaralia.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.scan.R;

/**
 * The scanner's screen: the camera container, the sweeping scan line, and the close, torch and gallery buttons.
 */
public final class CaptureLayoutBinding {
  /**
   * Private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View scanLine;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView lightButton;

  @NonNull
  public final ImageView galleryButton;

  private CaptureLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull View scanLine,
      @NonNull ImageView closeButton, @NonNull ImageView lightButton, @NonNull ImageView galleryButton) {
    this.rootView = rootView;
    this.container = container;
    this.scanLine = scanLine;
    this.closeButton = closeButton;
    this.lightButton = lightButton;
    this.galleryButton = galleryButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout parameters and the view is not attached here, so
    // attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.capture_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptureLayoutBinding bind(@NonNull View rootView) {
    // Fails at once, naming the parameter, before the cast or any lookup runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must itself be a FrameLayout, or the cast throws ClassCastException; each child is
    // found by its id in capture_layout.
    return new CaptureLayoutBinding((FrameLayout) rootView, rootView.findViewById(R.id.container),
        rootView.findViewById(R.id.scan_line), rootView.findViewById(R.id.close_button),
        rootView.findViewById(R.id.light_button), rootView.findViewById(R.id.gallery_button));
  }
}
