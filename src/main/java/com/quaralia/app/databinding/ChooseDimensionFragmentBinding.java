/*
 * Binds the choose_dimension_fragment layout to typed fields for the chooser's department and
 * dimension pages. inflate builds the view tree, optionally adds it to the parent, and passes the
 * root to bind. bind resolves the nine required views by id in declaration order and hands them to
 * the private constructor. A binding therefore exists only when every view was found, and it keeps
 * nothing but these references.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.quaralia.app.R;

/**
 * The chooser's department and dimension pages: parent path, select-all row, people and departments, dimension list, status area.
 */
public final class ChooseDimensionFragmentBinding {
  /**
   * Kept private; getRoot is the only way out, and it returns the same object bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RecyclerView parentOuRecyclerView;

  @NonNull
  public final LinearLayout selectAllLayout;

  @NonNull
  public final CheckBox selectAllCheckBox;

  @NonNull
  public final FrameLayout statusContainer;

  @NonNull
  public final RecyclerView personRecyclerView;

  @NonNull
  public final RecyclerView rvDimension;

  @NonNull
  public final LinearLayout bottomLayout;

  private ChooseDimensionFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout topLayout,
      @NonNull LinearLayout headerLayout,
      @NonNull RecyclerView parentOuRecyclerView,
      @NonNull LinearLayout selectAllLayout,
      @NonNull CheckBox selectAllCheckBox,
      @NonNull FrameLayout statusContainer,
      @NonNull RecyclerView personRecyclerView,
      @NonNull RecyclerView rvDimension,
      @NonNull LinearLayout bottomLayout) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.headerLayout = headerLayout;
    this.parentOuRecyclerView = parentOuRecyclerView;
    this.selectAllLayout = selectAllLayout;
    this.selectAllCheckBox = selectAllCheckBox;
    this.statusContainer = statusContainer;
    this.personRecyclerView = personRecyclerView;
    this.rvDimension = rvDimension;
    this.bottomLayout = bottomLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseDimensionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseDimensionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false keeps the returned view as the layout's root. Passing true to the inflater
    // would return the parent instead, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.choose_dimension_fragment, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it. The one-argument
    // inflate passes null with false, so it never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseDimensionFragmentBinding bind(@NonNull View rootView) {
    // Each lookup searches rootView and all its descendants. Checks run top to bottom and the
    // first missing id throws, so a layout lacking several views reports only the earliest one.
    // For example, a layout without both header_layout and rv_dimension fails on header_layout.
    LinearLayout topLayout = rootView.findViewById(R.id.top_layout);
    if (topLayout == null) {
      throw new NullPointerException("Missing required view with ID: top_layout");
    }
    LinearLayout headerLayout = rootView.findViewById(R.id.header_layout);
    if (headerLayout == null) {
      throw new NullPointerException("Missing required view with ID: header_layout");
    }
    RecyclerView parentOuRecyclerView = rootView.findViewById(R.id.parent_ou_recycler_view);
    if (parentOuRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: parent_ou_recycler_view");
    }
    LinearLayout selectAllLayout = rootView.findViewById(R.id.select_all_layout);
    if (selectAllLayout == null) {
      throw new NullPointerException("Missing required view with ID: select_all_layout");
    }
    CheckBox selectAllCheckBox = rootView.findViewById(R.id.select_all_check_box);
    if (selectAllCheckBox == null) {
      throw new NullPointerException("Missing required view with ID: select_all_check_box");
    }
    FrameLayout statusContainer = rootView.findViewById(R.id.status_container);
    if (statusContainer == null) {
      throw new NullPointerException("Missing required view with ID: status_container");
    }
    RecyclerView personRecyclerView = rootView.findViewById(R.id.person_recycler_view);
    if (personRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: person_recycler_view");
    }
    RecyclerView rvDimension = rootView.findViewById(R.id.rv_dimension);
    if (rvDimension == null) {
      throw new NullPointerException("Missing required view with ID: rv_dimension");
    }
    LinearLayout bottomLayout = rootView.findViewById(R.id.bottom_layout);
    if (bottomLayout == null) {
      throw new NullPointerException("Missing required view with ID: bottom_layout");
    }
    // The cast requires the layout's root to be a LinearLayout. Any other root type throws
    // ClassCastException here, and only after all nine lookups have passed.
    return new ChooseDimensionFragmentBinding((LinearLayout) rootView, topLayout, headerLayout, parentOuRecyclerView, selectAllLayout, selectAllCheckBox, statusContainer, personRecyclerView, rvDimension, bottomLayout);
  }
}
