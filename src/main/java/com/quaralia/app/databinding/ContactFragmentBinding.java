/*
 * Typed view holder for wpl_contact_fragment: a CustomRefreshLayout, a status FrameLayout, two
 * RecyclerViews and a plain line View, all under a LinearLayout root. Both inflate overloads end
 * in bind. bind searches the root for each ID and either returns a binding with all five views set
 * or throws NullPointerException naming the view it could not find.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class ContactFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRefreshLayout customRefreshLayout;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvParentou;

  /**
   * Typed as a plain View, so a widget of any class with the seq_line ID satisfies the lookup.
   */
  @NonNull
  public final View seqLine;

  private ContactFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRefreshLayout customRefreshLayout, @NonNull FrameLayout flStatus,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvParentou, @NonNull View seqLine) {
    this.rootView = rootView;
    this.customRefreshLayout = customRefreshLayout;
    this.flStatus = flStatus;
    this.rvList = rvList;
    this.rvParentou = rvParentou;
    this.seqLine = seqLine;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent and no attachment; the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand below so that bind
    // always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.wpl_contact_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so it names the view being searched for when a break
    // occurs.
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

      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(R.id.rv_list);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rv_parentou;
      RecyclerView rvParentou = rootView.findViewById(R.id.rv_parentou);
      if (rvParentou == null) {
        break missingId;
      }

      id = R.id.seq_line;
      View seqLine = rootView.findViewById(R.id.seq_line);
      if (seqLine == null) {
        break missingId;
      }

      return new ContactFragmentBinding((LinearLayout) rootView, customRefreshLayout, flStatus,
          rvList, rvParentou, seqLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a resource exception, signals a layout that lacks a required
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
