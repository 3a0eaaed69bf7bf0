/*
 * Binds the message layout under a LinearLayout root. bind finds seven views in this order:
 * nav_bar, title_bar, tab_layout, search_button, more_button, content_layout and view_pager.
 * inflate creates the tree and defers to bind. A missing view aborts with a NullPointerException
 * naming its full resource name, and the root is cast to LinearLayout only after every lookup has
 * succeeded.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.quaralia.app.v820.widget.tablist.TabListView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for message; the views below are required.
 */
public final class MessageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout navBar;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TabListView tabLayout;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final EpointViewPager viewPager;

  private MessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navBar, @NonNull LinearLayout titleBar, @NonNull TabListView tabLayout, @NonNull ImageView searchButton, @NonNull ImageView moreButton, @NonNull FrameLayout contentLayout, @NonNull EpointViewPager viewPager) {
    this.rootView = rootView;
    this.navBar = navBar;
    this.titleBar = titleBar;
    this.tabLayout = tabLayout;
    this.searchButton = searchButton;
    this.moreButton = moreButton;
    this.contentLayout = contentLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields correct layout params without adding the view.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that on a break it names exactly the view that
    // failed. For example, if tab_layout is missing, nav_bar and title_bar were found, and
    // search_button onward were never searched.
    missingId: {
      id = R.id.nav_bar;
      LinearLayout navBar = rootView.findViewById(id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // findViewById is generic, so the TabListView and EpointViewPager assignments cast
      // implicitly. A view with the right ID but another class fails with ClassCastException, not
      // with the missing-ID error.
      TabListView tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      EpointViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new MessageBinding((LinearLayout) rootView, navBar, titleBar, tabLayout, searchButton, moreButton, contentLayout, viewPager);
    }
    // Resolving the name needs the root's Resources. This runs only on the failure path, so a
    // successful bind never touches resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
