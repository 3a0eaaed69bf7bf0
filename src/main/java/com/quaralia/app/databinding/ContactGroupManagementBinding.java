/*
 * Holds the views of wpl_contact_group_management_activity: the FrameLayout root, flNoExternal,
 * the llExternal LinearLayout, a TabLayout and a ViewPager. inflate creates the tree, and bind
 * looks up the four children by ID. It builds the binding only if all four exist; otherwise it
 * throws with the name of the view it could not find.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.google.android.material.tabs.TabLayout;

public final class ContactGroupManagementBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flNoExternal;

  @NonNull
  public final LinearLayout llExternal;

  @NonNull
  public final TabLayout tabTitle;

  /**
   * The field name differs from its ID: this view is looked up as R.id.vp.
   */
  @NonNull
  public final ViewPager viewPager;

  private ContactGroupManagementBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flNoExternal, @NonNull LinearLayout llExternal,
      @NonNull TabLayout tabTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.flNoExternal = flNoExternal;
    this.llExternal = llExternal;
    this.tabTitle = tabTitle;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactGroupManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root's layout attributes have no parent to resolve
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactGroupManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so the call returns the root itself; addView then
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_contact_group_management_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactGroupManagementBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so the thrown message names exactly the first
    // absent view.
    missingId: {
      id = R.id.fl_no_external;
      FrameLayout flNoExternal = rootView.findViewById(R.id.fl_no_external);
      if (flNoExternal == null) {
        break missingId;
      }

      id = R.id.ll_external;
      LinearLayout llExternal = rootView.findViewById(R.id.ll_external);
      if (llExternal == null) {
        break missingId;
      }

      id = R.id.tab_title;
      TabLayout tabTitle = rootView.findViewById(R.id.tab_title);
      if (tabTitle == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager viewPager = rootView.findViewById(R.id.vp);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null.
      return new ContactGroupManagementBinding((FrameLayout) rootView, flNoExternal, llExternal,
          tabTitle, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
