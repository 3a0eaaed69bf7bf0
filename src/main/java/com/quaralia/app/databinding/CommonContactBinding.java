/*
 * Binds the wpl_common_contact_fragment layout to typed fields: an entry row, a SmartRefreshLayout
 * and a RecyclerView, and a status container. inflate builds the tree and passes its root to bind.
 * bind resolves the four views in order inside a labeled block and builds the holder only if all
 * are present.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_common_contact_fragment; the views below are required.
 */
public final class CommonContactBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout myGroupEntry;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout statusContainer;

  private CommonContactBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout myGroupEntry, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView, @NonNull FrameLayout statusContainer) {
    this.rootView = rootView;
    this.myGroupEntry = myGroupEntry;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.statusContainer = statusContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false so the returned view is the layout root. The addView below then attaches it,
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_common_contact_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonContactBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When a lookup returns null and breaks out of the block, id
    // still holds the failing one for the message after it.
    int id;
    missingId: {
      id = R.id.my_group_entry;
      LinearLayout myGroupEntry = rootView.findViewById(id);
      if (myGroupEntry == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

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

      return new CommonContactBinding((LinearLayout) rootView, myGroupEntry, refreshLayout, recyclerView, statusContainer);
    }
    // Reached only through a break. getResourceName gives the full resource name, so a missing
    // refresh_layout is reported by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
