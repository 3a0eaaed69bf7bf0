/*
 * Gives typed access to the recycler view and status container of the group contact layout.
 * inflate builds the tree and hands the root to bind, which checks both children in order and
 * fails on the first one it cannot find. The resulting binding only holds final references to
 * views that the view tree owns.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_contact_my_group_activity; the views below are required.
 */
public final class ContactMyGroupBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout statusContainer;

  private ContactMyGroupBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull FrameLayout statusContainer) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.statusContainer = statusContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactMyGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactMyGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching the root while still using parent for its layout
    // params. Attachment is done by hand below, and only when attachToParent is set, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.wpl_contact_my_group_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactMyGroupBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup share one throw; id keeps whichever ID was being
    // looked up when the break happened.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_container;
      FrameLayout statusContainer = rootView.findViewById(id);
      if (statusContainer == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only after both lookups succeed, so a root of another type
      // still fails here with ClassCastException.
      return new ContactMyGroupBinding((FrameLayout) rootView, recyclerView, statusContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
