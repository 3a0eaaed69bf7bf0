/*
 * Binds wpl_next_department_activity under a LinearLayout root: a horizontal breadcrumb scroller
 * with its container, the subordinate_text label, the content_view list and the empty_view frame.
 * inflate builds the tree, and bind locates the five views in declaration order, reporting the
 * first missing one by resource name in a NullPointerException. Both the list and the empty frame
 * are required, so the layout must declare both.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_next_department_activity; the views below are required.
 */
public final class NextDepartmentBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * breadcrumbScroll and breadcrumbContainer are located separately. bind does not verify that the
   * container sits inside the scroller, only that both IDs resolve under the root.
   */
  @NonNull
  public final HorizontalScrollView breadcrumbScroll;

  @NonNull
  public final LinearLayout breadcrumbContainer;

  @NonNull
  public final TextView subordinateText;

  @NonNull
  public final RecyclerView contentView;

  @NonNull
  public final FrameLayout emptyView;

  private NextDepartmentBinding(@NonNull LinearLayout rootView, @NonNull HorizontalScrollView breadcrumbScroll, @NonNull LinearLayout breadcrumbContainer, @NonNull TextView subordinateText, @NonNull RecyclerView contentView, @NonNull FrameLayout emptyView) {
    this.rootView = rootView;
    this.breadcrumbScroll = breadcrumbScroll;
    this.breadcrumbContainer = breadcrumbContainer;
    this.subordinateText = subordinateText;
    this.contentView = contentView;
    this.emptyView = emptyView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextDepartmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextDepartmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params unless attachToParent is true, in which case it
    // must be non-null.
    View root = inflater.inflate(R.layout.wpl_next_department_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextDepartmentBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id names the view that was not found. If content_view is absent, id equals
    // R.id.content_view and empty_view is never searched.
    missingId: {
      id = R.id.breadcrumb_scroll;
      HorizontalScrollView breadcrumbScroll = rootView.findViewById(id);
      if (breadcrumbScroll == null) {
        break missingId;
      }

      id = R.id.breadcrumb_container;
      LinearLayout breadcrumbContainer = rootView.findViewById(id);
      if (breadcrumbContainer == null) {
        break missingId;
      }

      id = R.id.subordinate_text;
      TextView subordinateText = rootView.findViewById(id);
      if (subordinateText == null) {
        break missingId;
      }

      id = R.id.content_view;
      RecyclerView contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      FrameLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // All five views were found by this point. The root cast still throws ClassCastException if
      // the root is not a LinearLayout.
      return new NextDepartmentBinding((LinearLayout) rootView, breadcrumbScroll, breadcrumbContainer, subordinateText, contentView, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
