/*
 * Binds the search screen's five container views from activity_search: the scrollable default
 * area, its module section and list, and the result area with its title row. bind stores the id it
 * is about to look up in a local before each lookup and leaves a labelled block on the first miss.
 * One throw after the block then reports whichever view failed, by its full resource name.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaralia.app.R;

/**
 * Views of the search page: the default part (records and sections) and the result part.
 */
public final class ActivitySearchBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView defaultLayout;

  @NonNull
  public final LinearLayout moduleLayout;

  @NonNull
  public final RecyclerView moduleRecyclerView;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final LinearLayout resultTitleLayout;

  private ActivitySearchBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView defaultLayout, @NonNull LinearLayout moduleLayout, @NonNull RecyclerView moduleRecyclerView, @NonNull LinearLayout resultLayout, @NonNull LinearLayout resultTitleLayout) {
    this.rootView = rootView;
    this.defaultLayout = defaultLayout;
    this.moduleLayout = moduleLayout;
    this.moduleRecyclerView = moduleRecyclerView;
    this.resultLayout = resultLayout;
    this.resultTitleLayout = resultTitleLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // Only a complete set of lookups reaches the return inside this block; every miss breaks out
    // to the single throw below.
    missingId: {
      id = R.id.default_layout;
      NestedScrollView defaultLayout = rootView.findViewById(id);
      if (defaultLayout == null) {
        break missingId;
      }

      id = R.id.module_layout;
      LinearLayout moduleLayout = rootView.findViewById(id);
      if (moduleLayout == null) {
        break missingId;
      }

      id = R.id.module_recycler_view;
      RecyclerView moduleRecyclerView = rootView.findViewById(id);
      if (moduleRecyclerView == null) {
        break missingId;
      }

      id = R.id.result_layout;
      LinearLayout resultLayout = rootView.findViewById(id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.result_title_layout;
      LinearLayout resultTitleLayout = rootView.findViewById(id);
      if (resultTitleLayout == null) {
        break missingId;
      }

      // The cast needs the top element of activity_search to be a FrameLayout.
      return new ActivitySearchBinding((FrameLayout) rootView, defaultLayout, moduleLayout, moduleRecyclerView, resultLayout, resultTitleLayout);
    }
    // Example: if default_layout is found but module_layout is not, id still holds
    // R.id.module_layout at the break, so module_layout is the one reported. getResourceName
    // returns the package:type/entry form and throws Resources.NotFoundException if it cannot
    // resolve the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
