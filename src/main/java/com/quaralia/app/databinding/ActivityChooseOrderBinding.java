/*
 * Finds the views of the chooser's order screen once: four sections (departments, groups,
 * temporary groups and people), each with a title and a RecyclerView, and a divider in the people
 * section. inflate builds the view tree and passes it to bind. bind checks the nine views in turn
 * and throws for the first one missing. The caller supplies each list's adapter and layout
 * manager; nothing here sets them.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.quaralia.app.R;

/**
 * The chooser's order screen: departments, groups, temporary groups and people, each with its title.
 */
public final class ActivityChooseOrderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ouTitle;

  @NonNull
  public final RecyclerView ouList;

  @NonNull
  public final TextView groupTitle;

  @NonNull
  public final RecyclerView groupList;

  @NonNull
  public final TextView tempGroupTitle;

  @NonNull
  public final RecyclerView tempGroupList;

  @NonNull
  public final TextView personTitle;

  /**
   * Typed as a plain View, so the layout may use any view class for the divider without breaking
   * the binding.
   */
  @NonNull
  public final View personDivider;

  @NonNull
  public final RecyclerView personList;

  /**
   * Private, so instances only come from bind, after all nine views have been found.
   */
  private ActivityChooseOrderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ouTitle,
      @NonNull RecyclerView ouList,
      @NonNull TextView groupTitle,
      @NonNull RecyclerView groupList,
      @NonNull TextView tempGroupTitle,
      @NonNull RecyclerView tempGroupList,
      @NonNull TextView personTitle,
      @NonNull View personDivider,
      @NonNull RecyclerView personList) {
    this.rootView = rootView;
    this.ouTitle = ouTitle;
    this.ouList = ouList;
    this.groupTitle = groupTitle;
    this.groupList = groupList;
    this.tempGroupTitle = tempGroupTitle;
    this.tempGroupList = tempGroupList;
    this.personTitle = personTitle;
    this.personDivider = personDivider;
    this.personList = personList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not applied until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the result is the layout's own root; it is added to
    // the parent by hand afterwards. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_choose_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseOrderBinding bind(@NonNull View rootView) {
    // Each ID is checked in order, and the message uses a fixed string, so renaming an ID in the
    // layout also means changing the text and the lookup here.
    TextView ouTitle = rootView.findViewById(R.id.ou_title);
    if (ouTitle == null) {
      throw new NullPointerException("Missing required view with ID: ou_title");
    }
    RecyclerView ouList = rootView.findViewById(R.id.ou_list);
    if (ouList == null) {
      throw new NullPointerException("Missing required view with ID: ou_list");
    }
    TextView groupTitle = rootView.findViewById(R.id.group_title);
    if (groupTitle == null) {
      throw new NullPointerException("Missing required view with ID: group_title");
    }
    RecyclerView groupList = rootView.findViewById(R.id.group_list);
    if (groupList == null) {
      throw new NullPointerException("Missing required view with ID: group_list");
    }
    TextView tempGroupTitle = rootView.findViewById(R.id.temp_group_title);
    if (tempGroupTitle == null) {
      throw new NullPointerException("Missing required view with ID: temp_group_title");
    }
    RecyclerView tempGroupList = rootView.findViewById(R.id.temp_group_list);
    if (tempGroupList == null) {
      throw new NullPointerException("Missing required view with ID: temp_group_list");
    }
    TextView personTitle = rootView.findViewById(R.id.person_title);
    if (personTitle == null) {
      throw new NullPointerException("Missing required view with ID: person_title");
    }
    // Looked up like the other views, so removing the divider from the layout makes bind throw
    // even though it is only a separator.
    View personDivider = rootView.findViewById(R.id.person_divider);
    if (personDivider == null) {
      throw new NullPointerException("Missing required view with ID: person_divider");
    }
    RecyclerView personList = rootView.findViewById(R.id.person_list);
    if (personList == null) {
      throw new NullPointerException("Missing required view with ID: person_list");
    }
    // Throws ClassCastException if the root of activity_choose_order is not a LinearLayout.
    return new ActivityChooseOrderBinding((LinearLayout) rootView, ouTitle, ouList, groupTitle, groupList, tempGroupTitle, tempGroupList, personTitle, personDivider, personList);
  }
}
