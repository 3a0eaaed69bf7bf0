/*
 * Binds the choose_group layout to typed fields for the chooser's group page. inflate creates the
 * view tree and passes its root to bind. bind finds the four required views by id and throws a
 * NullPointerException naming the first one absent. The binding holds view references only and
 * keeps no other state.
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
 * The chooser's group page: select-all row, status area, group members.
 */
public final class ChooseGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout selectAllLayout;

  @NonNull
  public final CheckBox selectAllCheckBox;

  @NonNull
  public final FrameLayout statusLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ChooseGroupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout selectAllLayout,
      @NonNull CheckBox selectAllCheckBox,
      @NonNull FrameLayout statusLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.selectAllLayout = selectAllLayout;
    this.selectAllCheckBox = selectAllCheckBox;
    this.statusLayout = statusLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false so inflate returns this layout's root. The addView below attaches it only when
    // asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.choose_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseGroupBinding bind(@NonNull View rootView) {
    // Lookups run in field order and stop at the first null, so the exception message names a
    // single id even when more are missing.
    LinearLayout selectAllLayout = rootView.findViewById(R.id.select_all_layout);
    if (selectAllLayout == null) {
      throw new NullPointerException("Missing required view with ID: select_all_layout");
    }
    CheckBox selectAllCheckBox = rootView.findViewById(R.id.select_all_check_box);
    if (selectAllCheckBox == null) {
      throw new NullPointerException("Missing required view with ID: select_all_check_box");
    }
    FrameLayout statusLayout = rootView.findViewById(R.id.status_layout);
    if (statusLayout == null) {
      throw new NullPointerException("Missing required view with ID: status_layout");
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: recycler_view");
    }
    // rootView itself is not looked up, only cast. A root that is not a LinearLayout therefore
    // throws ClassCastException instead of the missing-view error.
    return new ChooseGroupBinding((LinearLayout) rootView, selectAllLayout, selectAllCheckBox, statusLayout, recyclerView);
  }
}
