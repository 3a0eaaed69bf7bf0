/*
 * Wraps the main_drawer layout in typed references. inflate builds the view tree and hands it to
 * bind, which looks up the mask and sticky_layout views by ID and fails fast if either is absent.
 * The root must be a FrameLayout, because bind casts it to one before storing it.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.quaralia.app.R;

/**
 * Views of the main_drawer layout: the dimming mask and the sectioned portal list over it.
 */
public final class MainDrawerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View mask;

  @NonNull
  public final QMUIStickySectionLayout stickyLayout;

  private MainDrawerBinding(@NonNull FrameLayout rootView, @NonNull View mask, @NonNull QMUIStickySectionLayout stickyLayout) {
    this.rootView = rootView;
    this.mask = mask;
    this.stickyLayout = stickyLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent supply layout params for
    // the root's layout_ attributes without adding it yet. Adding happens below only on request,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.main_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // naming the first view that was not found; views after it are never searched.
    missingId: {
      id = R.id.mask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.sticky_layout;
      QMUIStickySectionLayout stickyLayout = rootView.findViewById(id);
      if (stickyLayout == null) {
        break missingId;
      }

      return new MainDrawerBinding((FrameLayout) rootView, mask, stickyLayout);
    }
    // getResourceName turns the int ID into its package:type/entry name, so a missing mask yields
    // a message ending in id/mask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
