/*
 * Gives typed access to the two recycler views of the edit-card layout: one for the displayed
 * cards and one for the hidden cards. inflate builds the tree and passes its root to bind. bind
 * looks up both lists in order and throws on the first one it cannot find. The root is a
 * NestedScrollView, and getRoot returns it with that type.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaralia.app.R;

/**
 * Views of the edit_card layout: the list of the shown cards and the list of the hidden ones.
 */
public final class EditCardBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView displayList;

  @NonNull
  public final RecyclerView hiddenList;

  private EditCardBinding(@NonNull NestedScrollView rootView, @NonNull RecyclerView displayList, @NonNull RecyclerView hiddenList) {
    this.rootView = rootView;
    this.displayList = displayList;
    this.hiddenList = hiddenList;
  }

  /**
   * The return type is NestedScrollView, so callers can scroll the root without a cast of their
   * own.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the root's layout params; attachment happens below on request and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.edit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCardBinding bind(@NonNull View rootView) {
    int id;
    // A miss breaks out with id holding the missing list's ID. If hidden_list is absent, the
    // message ends with the full resource name for R.id.hidden_list.
    missingId: {
      id = R.id.display_list;
      RecyclerView displayList = rootView.findViewById(id);
      if (displayList == null) {
        break missingId;
      }

      id = R.id.hidden_list;
      RecyclerView hiddenList = rootView.findViewById(id);
      if (hiddenList == null) {
        break missingId;
      }

      // The cast to NestedScrollView comes after both lookups, so a root of another type fails
      // here with ClassCastException.
      return new EditCardBinding((NestedScrollView) rootView, displayList, hiddenList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
