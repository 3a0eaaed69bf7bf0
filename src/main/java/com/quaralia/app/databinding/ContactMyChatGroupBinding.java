/*
 * Gives typed access to the required views of the chat-group contact layout: an expandable list, a
 * SmartRefreshLayout and a status container. Both inflate overloads build the view tree and pass
 * its root to bind. bind can also be called on a root that was inflated elsewhere. It checks each
 * child in turn and builds a binding only when all of them are found, so no field is ever null.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_contact_my_chat_group_activity; the views below are required.
 */
public final class ContactMyChatGroupBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout statusContainer;

  private ContactMyChatGroupBinding(@NonNull FrameLayout rootView, @NonNull ExpandableListView listView, @NonNull SmartRefreshLayout refreshLayout, @NonNull FrameLayout statusContainer) {
    this.rootView = rootView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.statusContainer = statusContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactMyChatGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactMyChatGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params that suit it.
    // False keeps the root detached; the addView below attaches it only on request, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.wpl_contact_my_chat_group_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactMyChatGroupBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's ID. For
    // example, if refresh_layout is absent, the message ends with the full name that
    // getResourceName returns for R.id.refresh_layout, of the form package:id/refresh_layout.
    missingId: {
      id = R.id.list_view;
      ExpandableListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.status_container;
      FrameLayout statusContainer = rootView.findViewById(id);
      if (statusContainer == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a FrameLayout fails here with
      // ClassCastException, after all three lookups have succeeded.
      return new ContactMyChatGroupBinding((FrameLayout) rootView, listView, refreshLayout, statusContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
