/*
 * Collects the main screen's drawer, pager, bottom tab bar, tab container, drawer panel and big
 * card from one activity_main tree. inflate builds the tree without attaching it, adds it to a
 * parent if asked, and hands it to bind. bind resolves the six ids in order and throws on the
 * first one absent. The returned object only points at views inside that tree, so it stays valid
 * only as long as the tree is the one on screen.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaralia.app.R;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

/**
 * The main screen's layout (activity_main): the tab pages, the bottom tab bar with its middle code tab, the status
 * and single sign-on frames, the big card overlay, and the left drawer.
 */
public final class ActivityMainBinding {
  /**
   * Filled by casting the root given to bind, so the layout's top element must be a DrawerLayout;
   * drawerLayout below is found separately by id.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final EpointViewPager viewPager;

  @NonNull
  public final LinearLayout llBottomTab;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final FrameLayout drawerContainer;

  /**
   * findViewById is generic, so if the view with this id is of another class, the assignment in
   * bind throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final BigCardView bigCardView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout,
      @NonNull EpointViewPager viewPager,
      @NonNull LinearLayout llBottomTab,
      @NonNull LinearLayout tabContainer,
      @NonNull FrameLayout drawerContainer,
      @NonNull BigCardView bigCardView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.viewPager = viewPager;
    this.llBottomTab = llBottomTab;
    this.tabContainer = tabContainer;
    this.drawerContainer = drawerContainer;
    this.bigCardView = bigCardView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as the one-argument overload passes, the root gets no parent-based
    // layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each id is checked at once, in field order, so the message always names the first missing
    // view and none of the later lookups run.
    DrawerLayout drawerLayout = rootView.findViewById(R.id.drawer_layout);
    if (drawerLayout == null) {
      throw new NullPointerException("Missing required view with ID: drawer_layout");
    }
    EpointViewPager viewPager = rootView.findViewById(R.id.view_pager);
    if (viewPager == null) {
      throw new NullPointerException("Missing required view with ID: view_pager");
    }
    LinearLayout llBottomTab = rootView.findViewById(R.id.ll_bottom_tab);
    if (llBottomTab == null) {
      throw new NullPointerException("Missing required view with ID: ll_bottom_tab");
    }
    LinearLayout tabContainer = rootView.findViewById(R.id.tab_container);
    if (tabContainer == null) {
      throw new NullPointerException("Missing required view with ID: tab_container");
    }
    FrameLayout drawerContainer = rootView.findViewById(R.id.drawer_container);
    if (drawerContainer == null) {
      throw new NullPointerException("Missing required view with ID: drawer_container");
    }
    BigCardView bigCardView = rootView.findViewById(R.id.big_card_view);
    if (bigCardView == null) {
      throw new NullPointerException("Missing required view with ID: big_card_view");
    }
    // The root is cast after all lookups succeed, so a wrong root type shows up only once every id
    // has been found.
    return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, viewPager, llBottomTab, tabContainer, drawerContainer, bigCardView);
  }
}
