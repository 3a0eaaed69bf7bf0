/*
 * Binds popup_top_message, a FrameLayout holding a plain View and a RecyclerViewMaxHeight, so
 * callers get both as typed fields. The inflate overloads inflate unattached, add the root to a
 * parent on request, and then call bind. bind checks the two IDs in order inside a labeled block
 * and throws with the full resource name of the first one missing.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.RecyclerViewMaxHeight;

/**
 * Binds popup_top_message: the pinned-message list of the top popup and the anchor below it where
 * a dragged item is dropped.
 */
public final class PopupTopMessageBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so bind accepts any view class under anchor_view and checks only that
   * it exists.
   */
  @NonNull
  public final View anchorView;

  /**
   * Must be a RecyclerViewMaxHeight or subclass; a plain RecyclerView under recycler_view passes
   * the null check but fails the cast on assignment.
   */
  @NonNull
  public final RecyclerViewMaxHeight recyclerView;

  private PopupTopMessageBinding(@NonNull FrameLayout rootView, @NonNull View anchorView,
      @NonNull RecyclerViewMaxHeight recyclerView) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTopMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTopMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the FrameLayout root rather than the parent.
    View root = inflater.inflate(R.layout.popup_top_message, parent, false);
    if (attachToParent) {
      // Calls addView on parent unguarded, so parent must be non-null whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTopMessageBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The two failed-lookup breaks both lead to the throw below; the return at the block's end is
    // its only normal exit.
    missingId: {
      id = R.id.anchor_view;
      View anchorView = rootView.findViewById(id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerViewMaxHeight recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when both views exist; the root must be a FrameLayout, or the cast throws
      // ClassCastException.
      return new PopupTopMessageBinding((FrameLayout) rootView, anchorView, recyclerView);
    }
    // getResourceName returns the package-qualified form, for example the app's package followed
    // by :id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
