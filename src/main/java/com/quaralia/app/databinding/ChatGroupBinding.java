/*
 * Binds the chat_group layout's status frame and expandable group list. inflate builds the tree
 * without attaching it, adds it to a parent on request, then calls bind. bind checks
 * status_container before group_list_view and throws on the first one missing.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * The chooser's chat-group page: the expandable list of groups and its status area.
 */
public final class ChatGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A FrameLayout holding the status area; this binding only references it and never adds or
   * removes its children.
   */
  @NonNull
  public final FrameLayout statusContainer;

  @NonNull
  public final ExpandableListView groupListView;

  private ChatGroupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout statusContainer,
      @NonNull ExpandableListView groupListView) {
    this.rootView = rootView;
    this.statusContainer = statusContainer;
    this.groupListView = groupListView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at the manual addView.
    View root = inflater.inflate(R.layout.chat_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatGroupBinding bind(@NonNull View rootView) {
    FrameLayout statusContainer = rootView.findViewById(R.id.status_container);
    if (statusContainer == null) {
      throw new NullPointerException("Missing required view with ID: status_container");
    }
    // Looked up only after status_container is found, so a layout missing both reports
    // status_container.
    ExpandableListView groupListView = rootView.findViewById(R.id.group_list_view);
    if (groupListView == null) {
      throw new NullPointerException("Missing required view with ID: group_list_view");
    }
    // The layout's top element must be a LinearLayout for this cast.
    return new ChatGroupBinding((LinearLayout) rootView, statusContainer, groupListView);
  }
}
