/*
 * Binds the choose_person layout to typed fields for the person chooser. inflate builds the tree
 * and passes its root to bind. bind first finds the search_bar view and binds it with
 * ChooseSearchBarBinding, then resolves fifteen more required views by id before calling the
 * private constructor. Because of the nested binding, this layout is valid only if the search
 * bar's own four views also exist. The holder is immutable after construction and carries no state
 * beyond view references.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.quaralia.app.R;

/**
 * The person chooser (choose_person): search bar, page container and bottom bar of the screen; the entries (in their header), recent list and select-all row of its main page.
 */
public final class ChoosePersonBinding {
  /**
   * Private; getRoot returns it unchanged. bind's cast means the layout's top element must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view. Its fields reach the search bar's children, and its
   * getRoot is the view found under search_bar.
   */
  @NonNull
  public final ChooseSearchBarBinding searchBar;

  @NonNull
  public final TextView organizationEntry;

  @NonNull
  public final TextView myDeptEntry;

  @NonNull
  public final TextView groupEntry;

  @NonNull
  public final TextView myGroupEntry;

  @NonNull
  public final TextView publicGroupEntry;

  @NonNull
  public final TextView chatGroupEntry;

  @NonNull
  public final TextView userStarEntry;

  @NonNull
  public final TextView recentHeader;

  /**
   * Typed only as View, so any view class can serve as the divider without breaking the lookup.
   */
  @NonNull
  public final View recentDivider;

  @NonNull
  public final LinearLayout selectAllLayout;

  @NonNull
  public final CheckBox selectAllCheckBox;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout bottomActionBar;

  private ChoosePersonBinding(@NonNull LinearLayout rootView,
      @NonNull ChooseSearchBarBinding searchBar,
      @NonNull TextView organizationEntry,
      @NonNull TextView myDeptEntry,
      @NonNull TextView groupEntry,
      @NonNull TextView myGroupEntry,
      @NonNull TextView publicGroupEntry,
      @NonNull TextView chatGroupEntry,
      @NonNull TextView userStarEntry,
      @NonNull TextView recentHeader,
      @NonNull View recentDivider,
      @NonNull LinearLayout selectAllLayout,
      @NonNull CheckBox selectAllCheckBox,
      @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout flContainer,
      @NonNull LinearLayout llHeader,
      @NonNull LinearLayout bottomActionBar) {
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.organizationEntry = organizationEntry;
    this.myDeptEntry = myDeptEntry;
    this.groupEntry = groupEntry;
    this.myGroupEntry = myGroupEntry;
    this.publicGroupEntry = publicGroupEntry;
    this.chatGroupEntry = chatGroupEntry;
    this.userStarEntry = userStarEntry;
    this.recentHeader = recentHeader;
    this.recentDivider = recentDivider;
    this.selectAllLayout = selectAllLayout;
    this.selectAllCheckBox = selectAllCheckBox;
    this.recyclerView = recyclerView;
    this.flContainer = flContainer;
    this.llHeader = llHeader;
    this.bottomActionBar = bottomActionBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoosePersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoosePersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false so the returned view is this layout's root, which bind then searches. Attaching
    // through the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.choose_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoosePersonBinding bind(@NonNull View rootView) {
    // The search bar is found as a plain View and then handed to ChooseSearchBarBinding.bind. That
    // method casts it to LinearLayout and checks header_divider, search_edit, speech_button and
    // org_entry; a failure there throws before any check below runs.
    View searchBarView = rootView.findViewById(R.id.search_bar);
    if (searchBarView == null) {
      throw new NullPointerException("Missing required view with ID: search_bar");
    }
    ChooseSearchBarBinding searchBar = ChooseSearchBarBinding.bind(searchBarView);
    // organization_entry is a different id from the search bar's org_entry, so both entry views
    // must exist. Each lookup covers the whole tree, including the search bar's subtree.
    TextView organizationEntry = rootView.findViewById(R.id.organization_entry);
    if (organizationEntry == null) {
      throw new NullPointerException("Missing required view with ID: organization_entry");
    }
    TextView myDeptEntry = rootView.findViewById(R.id.my_dept_entry);
    if (myDeptEntry == null) {
      throw new NullPointerException("Missing required view with ID: my_dept_entry");
    }
    TextView groupEntry = rootView.findViewById(R.id.group_entry);
    if (groupEntry == null) {
      throw new NullPointerException("Missing required view with ID: group_entry");
    }
    TextView myGroupEntry = rootView.findViewById(R.id.my_group_entry);
    if (myGroupEntry == null) {
      throw new NullPointerException("Missing required view with ID: my_group_entry");
    }
    TextView publicGroupEntry = rootView.findViewById(R.id.public_group_entry);
    if (publicGroupEntry == null) {
      throw new NullPointerException("Missing required view with ID: public_group_entry");
    }
    TextView chatGroupEntry = rootView.findViewById(R.id.chat_group_entry);
    if (chatGroupEntry == null) {
      throw new NullPointerException("Missing required view with ID: chat_group_entry");
    }
    TextView userStarEntry = rootView.findViewById(R.id.user_star_entry);
    if (userStarEntry == null) {
      throw new NullPointerException("Missing required view with ID: user_star_entry");
    }
    TextView recentHeader = rootView.findViewById(R.id.recent_header);
    if (recentHeader == null) {
      throw new NullPointerException("Missing required view with ID: recent_header");
    }
    View recentDivider = rootView.findViewById(R.id.recent_divider);
    if (recentDivider == null) {
      throw new NullPointerException("Missing required view with ID: recent_divider");
    }
    LinearLayout selectAllLayout = rootView.findViewById(R.id.select_all_layout);
    if (selectAllLayout == null) {
      throw new NullPointerException("Missing required view with ID: select_all_layout");
    }
    CheckBox selectAllCheckBox = rootView.findViewById(R.id.select_all_check_box);
    if (selectAllCheckBox == null) {
      throw new NullPointerException("Missing required view with ID: select_all_check_box");
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: recycler_view");
    }
    // fl_container and ll_header are checked after the list views. Checks stop at the first
    // missing id, so only that id is reported, even if later ids are also absent.
    FrameLayout flContainer = rootView.findViewById(R.id.fl_container);
    if (flContainer == null) {
      throw new NullPointerException("Missing required view with ID: fl_container");
    }
    LinearLayout llHeader = rootView.findViewById(R.id.ll_header);
    if (llHeader == null) {
      throw new NullPointerException("Missing required view with ID: ll_header");
    }
    LinearLayout bottomActionBar = rootView.findViewById(R.id.bottom_action_bar);
    if (bottomActionBar == null) {
      throw new NullPointerException("Missing required view with ID: bottom_action_bar");
    }
    // Seventeen arguments go in constructor order. Several are TextViews, so a misordered pair
    // still compiles and binds the wrong entry.
    return new ChoosePersonBinding((LinearLayout) rootView, searchBar, organizationEntry, myDeptEntry, groupEntry, myGroupEntry, publicGroupEntry, chatGroupEntry, userStarEntry, recentHeader, recentDivider, selectAllLayout, selectAllCheckBox, recyclerView, flContainer, llHeader, bottomActionBar);
  }
}
