/*
 * Binds the main_contact layout, whose LinearLayout root holds fifteen required views. These
 * include four TextView buttons, a LinearLayout tab strip with five tab texts and an indicator, a
 * ViewPager, a refresh layout, a RecyclerView and an empty-state FrameLayout. Both inflate
 * overloads inflate R.layout.main_contact and hand the result to bind, which looks the views up in
 * a fixed order and throws on the first missing id. Callers read the public final fields of the
 * returned binding and install the view from getRoot.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

/**
 * The older contacts tab (main_contact): shortcut buttons, the offline page's tab strip and pager, the recent contacts.
 */
public final class MainContactBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chatGroupButton;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final TextView myDeviceButton;

  @NonNull
  public final TextView ouButton;

  @NonNull
  public final FrameLayout recentEmptyView;

  @NonNull
  public final RecyclerView recentList;

  @NonNull
  public final CustomRefreshLayout refreshLayout;

  @NonNull
  public final TextView staffButton;

  /**
   * Typed as plain View, so tab_indicator may be any view class in the layout.
   */
  @NonNull
  public final View tabIndicator;

  @NonNull
  public final TextView tvDeviceTab;

  @NonNull
  public final TextView tvFirstTab;

  @NonNull
  public final TextView tvGroupTab;

  @NonNull
  public final TextView tvSecondTab;

  /**
   * Filled from the view whose id is tv_recent, not from an id named after this field.
   */
  @NonNull
  public final TextView tvThirdTab;

  @NonNull
  public final ViewPager viewPager;

  private MainContactBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chatGroupButton,
      @NonNull LinearLayout llTab,
      @NonNull TextView myDeviceButton,
      @NonNull TextView ouButton,
      @NonNull FrameLayout recentEmptyView,
      @NonNull RecyclerView recentList,
      @NonNull CustomRefreshLayout refreshLayout,
      @NonNull TextView staffButton,
      @NonNull View tabIndicator,
      @NonNull TextView tvDeviceTab,
      @NonNull TextView tvFirstTab,
      @NonNull TextView tvGroupTab,
      @NonNull TextView tvSecondTab,
      @NonNull TextView tvThirdTab,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.chatGroupButton = chatGroupButton;
    this.llTab = llTab;
    this.myDeviceButton = myDeviceButton;
    this.ouButton = ouButton;
    this.recentEmptyView = recentEmptyView;
    this.recentList = recentList;
    this.refreshLayout = refreshLayout;
    this.staffButton = staffButton;
    this.tabIndicator = tabIndicator;
    this.tvDeviceTab = tvDeviceTab;
    this.tvFirstTab = tvFirstTab;
    this.tvGroupTab = tvGroupTab;
    this.tvSecondTab = tvSecondTab;
    this.tvThirdTab = tvThirdTab;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is inflated detached, without layout
    // parameters from a container, for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so the root gets layout parameters from it. The explicit
    // addView afterwards attaches it and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.main_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContactBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks here with id holding the id just searched, so the exception names
    // the first missing view. For example, with refresh_layout absent, the six lookups before it
    // succeed, the eight after it are skipped and the message names refresh_layout.
    missingId: {
      id = R.id.chat_group_button;
      TextView chatGroupButton = rootView.findViewById(id);
      if (chatGroupButton == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout llTab = rootView.findViewById(id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.my_device_button;
      TextView myDeviceButton = rootView.findViewById(id);
      if (myDeviceButton == null) {
        break missingId;
      }

      id = R.id.ou_button;
      TextView ouButton = rootView.findViewById(id);
      if (ouButton == null) {
        break missingId;
      }

      id = R.id.recent_empty_view;
      FrameLayout recentEmptyView = rootView.findViewById(id);
      if (recentEmptyView == null) {
        break missingId;
      }

      id = R.id.recent_list;
      RecyclerView recentList = rootView.findViewById(id);
      if (recentList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      CustomRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.staff_button;
      TextView staffButton = rootView.findViewById(id);
      if (staffButton == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      View tabIndicator = rootView.findViewById(id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tv_device_tab;
      TextView tvDeviceTab = rootView.findViewById(id);
      if (tvDeviceTab == null) {
        break missingId;
      }

      id = R.id.tv_first_tab;
      TextView tvFirstTab = rootView.findViewById(id);
      if (tvFirstTab == null) {
        break missingId;
      }

      id = R.id.tv_group_tab;
      TextView tvGroupTab = rootView.findViewById(id);
      if (tvGroupTab == null) {
        break missingId;
      }

      id = R.id.tv_second_tab;
      TextView tvSecondTab = rootView.findViewById(id);
      if (tvSecondTab == null) {
        break missingId;
      }

      // The lookup uses tv_recent, so a layout with no tv_recent id fails here and the message
      // names tv_recent rather than any third-tab id.
      id = R.id.tv_recent;
      TextView tvThirdTab = rootView.findViewById(id);
      if (tvThirdTab == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Only reached when all fifteen lookups returned views; the unchecked cast throws
      // ClassCastException if the root passed to bind is not a LinearLayout.
      return new MainContactBinding((LinearLayout) rootView, chatGroupButton, llTab, myDeviceButton, ouButton, recentEmptyView, recentList, refreshLayout, staffButton, tabIndicator, tvDeviceTab, tvFirstTab, tvGroupTab, tvSecondTab, tvThirdTab, viewPager);
    }
    // getResourceName converts the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

