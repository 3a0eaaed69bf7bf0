/*
 * Binds the wpl_contact_group_list layout, whose FrameLayout root holds a CustomRefreshLayout, a
 * status FrameLayout and a RecyclerView named rl. inflate produces the root, and bind resolves the
 * three children, returning a binding only when every one is found.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class ContactGroupListBinding {
  /**
   * Root of the layout; bind casts its argument to FrameLayout, so the argument must be this
   * layout's top view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomRefreshLayout customRefreshLayout;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final RecyclerView rl;

  private ContactGroupListBinding(@NonNull FrameLayout rootView,
      @NonNull CustomRefreshLayout customRefreshLayout, @NonNull FrameLayout flStatus,
      @NonNull RecyclerView rl) {
    this.rootView = rootView;
    this.customRefreshLayout = customRefreshLayout;
    this.flStatus = flStatus;
    this.rl = rl;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching happens through addView, so
    // a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.wpl_contact_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactGroupListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, checking customRefreshLayout, then fl_status, then rl.
    missingId: {
      id = R.id.customRefreshLayout;
      CustomRefreshLayout customRefreshLayout = rootView.findViewById(R.id.customRefreshLayout);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(R.id.fl_status);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.rl;
      RecyclerView rl = rootView.findViewById(R.id.rl);
      if (rl == null) {
        break missingId;
      }

      return new ContactGroupListBinding((FrameLayout) rootView, customRefreshLayout, flStatus, rl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the ID that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
