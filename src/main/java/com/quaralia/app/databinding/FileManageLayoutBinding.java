/*
 * Holds typed references to the file manager page's views that callers drive directly, so each
 * view is looked up once rather than on every use. Both inflate overloads end in bind, and bind
 * can also be called on a view that was inflated elsewhere. bind looks up each required id under
 * the root and wraps the search bar view in a nested FileSearchBarBinding. It throws on the first
 * view it cannot find. After construction the object only keeps these final references, all tied
 * to the one root it was built from.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

/**
 * The file manager's page (file_manage_layout): search bar, four type tabs with their indicator, the pages, the sort panel and the select-mode bar.
 */
public final class FileManageLayoutBinding {
  /**
   * Stays private and is reached through getRoot. bind casts the inflated root to LinearLayout, so
   * the layout's top element must be one or binding ends in ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a view. The search bar's own root, the view with id
   * search_bar, is reached through searchBar.getRoot().
   */
  @NonNull
  public final FileSearchBarBinding searchBar;

  @NonNull
  public final TextView tabFirst;

  @NonNull
  public final TextView tabSecond;

  @NonNull
  public final TextView tabThird;

  @NonNull
  public final TextView tabFourth;

  @NonNull
  public final View tabIndicator;

  @NonNull
  public final LinearLayout selectModeBar;

  @NonNull
  public final DrawableText selectAllButton;

  @NonNull
  public final TextView selectedCountText;

  @NonNull
  public final FrameLayout orderPanel;

  @NonNull
  public final RecyclerView orderRecyclerView;

  @NonNull
  public final EpointViewPager viewPager;

  @NonNull
  public final LinearLayout selectModeLayout;

  @NonNull
  public final Button deleteButton;

  /**
   * Private, so bind is the only way in, and every argument has already passed a null check by the
   * time it is stored.
   */
  private FileManageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FileSearchBarBinding searchBar,
      @NonNull TextView tabFirst,
      @NonNull TextView tabSecond,
      @NonNull TextView tabThird,
      @NonNull TextView tabFourth,
      @NonNull View tabIndicator,
      @NonNull LinearLayout selectModeBar,
      @NonNull DrawableText selectAllButton,
      @NonNull TextView selectedCountText,
      @NonNull FrameLayout orderPanel,
      @NonNull RecyclerView orderRecyclerView,
      @NonNull EpointViewPager viewPager,
      @NonNull LinearLayout selectModeLayout,
      @NonNull Button deleteButton) {
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.tabFirst = tabFirst;
    this.tabSecond = tabSecond;
    this.tabThird = tabThird;
    this.tabFourth = tabFourth;
    this.tabIndicator = tabIndicator;
    this.selectModeBar = selectModeBar;
    this.selectAllButton = selectAllButton;
    this.selectedCountText = selectedCountText;
    this.orderPanel = orderPanel;
    this.orderRecyclerView = orderRecyclerView;
    this.viewPager = viewPager;
    this.selectModeLayout = selectModeLayout;
    this.deleteButton = deleteButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no parent to build LayoutParams
   * from. A container that receives the root later gives it default params.
   */
  @NonNull
  public static FileManageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so it can build LayoutParams from the root's layout_ attributes, but passes
    // false so inflate returns the layout root itself and not the parent. bind needs that root,
    // and attaching here as well as in addView below would add the view twice.
    View root = inflater.inflate(R.layout.file_manage_layout, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManageLayoutBinding bind(@NonNull View rootView) {
    // Looked up as a plain View because the search bar's children are bound by
    // FileSearchBarBinding.bind. That call throws its own NullPointerException naming
    // search_input, voice_button or order_button if one is absent, and it casts the search_bar
    // view to LinearLayout.
    View searchBarView = rootView.findViewById(R.id.search_bar);
    if (searchBarView == null) {
      throw new NullPointerException("Missing required view with ID: search_bar");
    }
    FileSearchBarBinding searchBar = FileSearchBarBinding.bind(searchBarView);
    // findViewById searches the root and all its descendants. The checks run in field order, so
    // only the first missing id is reported: with tab_second and view_pager both absent, the
    // message names tab_second.
    TextView tabFirst = rootView.findViewById(R.id.tab_first);
    if (tabFirst == null) {
      throw new NullPointerException("Missing required view with ID: tab_first");
    }
    TextView tabSecond = rootView.findViewById(R.id.tab_second);
    if (tabSecond == null) {
      throw new NullPointerException("Missing required view with ID: tab_second");
    }
    TextView tabThird = rootView.findViewById(R.id.tab_third);
    if (tabThird == null) {
      throw new NullPointerException("Missing required view with ID: tab_third");
    }
    TextView tabFourth = rootView.findViewById(R.id.tab_fourth);
    if (tabFourth == null) {
      throw new NullPointerException("Missing required view with ID: tab_fourth");
    }
    View tabIndicator = rootView.findViewById(R.id.tab_indicator);
    if (tabIndicator == null) {
      throw new NullPointerException("Missing required view with ID: tab_indicator");
    }
    LinearLayout selectModeBar = rootView.findViewById(R.id.select_mode_bar);
    if (selectModeBar == null) {
      throw new NullPointerException("Missing required view with ID: select_mode_bar");
    }
    DrawableText selectAllButton = rootView.findViewById(R.id.select_all_button);
    if (selectAllButton == null) {
      throw new NullPointerException("Missing required view with ID: select_all_button");
    }
    TextView selectedCountText = rootView.findViewById(R.id.selected_count_text);
    if (selectedCountText == null) {
      throw new NullPointerException("Missing required view with ID: selected_count_text");
    }
    FrameLayout orderPanel = rootView.findViewById(R.id.order_panel);
    if (orderPanel == null) {
      throw new NullPointerException("Missing required view with ID: order_panel");
    }
    RecyclerView orderRecyclerView = rootView.findViewById(R.id.order_recycler_view);
    if (orderRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: order_recycler_view");
    }
    EpointViewPager viewPager = rootView.findViewById(R.id.view_pager);
    if (viewPager == null) {
      throw new NullPointerException("Missing required view with ID: view_pager");
    }
    LinearLayout selectModeLayout = rootView.findViewById(R.id.select_mode_layout);
    if (selectModeLayout == null) {
      throw new NullPointerException("Missing required view with ID: select_mode_layout");
    }
    Button deleteButton = rootView.findViewById(R.id.delete_button);
    if (deleteButton == null) {
      throw new NullPointerException("Missing required view with ID: delete_button");
    }
    // The cast runs only after every lookup has passed, so a layout whose top element is not a
    // LinearLayout fails here with ClassCastException and not with a missing-view message.
    return new FileManageLayoutBinding((LinearLayout) rootView, searchBar, tabFirst, tabSecond, tabThird, tabFourth, tabIndicator, selectModeBar, selectAllButton, selectedCountText, orderPanel, orderRecyclerView, viewPager, selectModeLayout, deleteButton);
  }
}
