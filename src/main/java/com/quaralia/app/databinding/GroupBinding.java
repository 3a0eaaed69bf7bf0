/*
 * Binds the groups page: two tab labels with their line and indicator, an expandable list inside a
 * SwipeRefreshLayout, and a create button. bind checks the seven views in field order and throws
 * on the first one missing, naming its resource. The inflate overloads produce the root and hand
 * it to bind.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;

/**
 * The older groups page (group): my / public tabs, the expandable list of groups and people, the new-group button.
 */
public final class GroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableText createButton;

  @NonNull
  public final View firstTabLine;

  @NonNull
  public final View indicator;

  @NonNull
  public final ExpandableListView listView;

  /**
   * Typed as the androidx SwipeRefreshLayout, so the view declared under refresh_layout must be
   * that class or a subclass.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView tabFirst;

  @NonNull
  public final TextView tabSecond;

  private GroupBinding(@NonNull LinearLayout rootView,
      @NonNull DrawableText createButton,
      @NonNull View firstTabLine,
      @NonNull View indicator,
      @NonNull ExpandableListView listView,
      @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView tabFirst,
      @NonNull TextView tabSecond) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.firstTabLine = firstTabLine;
    this.indicator = indicator;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.tabFirst = tabFirst;
    this.tabSecond = tabSecond;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout's own root for bind. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so that after a break the throw can name the view that was not
    // found.
    int id;
    // A failed null check breaks out here. Only when all seven lookups succeed does control reach
    // the return inside the block.
    missingId: {
      id = R.id.create_button;
      DrawableText createButton = rootView.findViewById(id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.first_tab_line;
      View firstTabLine = rootView.findViewById(id);
      if (firstTabLine == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.list_view;
      ExpandableListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // tab_first and tab_second come last, so when a tab and create_button are both missing,
      // create_button is the one reported.
      id = R.id.tab_first;
      TextView tabFirst = rootView.findViewById(id);
      if (tabFirst == null) {
        break missingId;
      }

      id = R.id.tab_second;
      TextView tabSecond = rootView.findViewById(id);
      if (tabSecond == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new GroupBinding((LinearLayout) rootView, createButton, firstTabLine, indicator, listView, refreshLayout, tabFirst, tabSecond);
    }
    // Turns the stored numeric id into its full resource name for the message, for example the
    // name of list_view when the expandable list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

