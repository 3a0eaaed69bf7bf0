/*
 * Binds the home tab's root FrameLayout and its five required child views. Both inflate overloads
 * end in bind, which walks the ids in a fixed order and stops at the first one missing. That
 * failure becomes a NullPointerException naming the missing view's resource name.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * View holder for fragment_main_module (the platform's home tab); all five views are required.
 */
public final class FragmentMainModuleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QMUIRoundButton btnEditCard;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final LinearLayout llCardContainer;

  @NonNull
  public final LinearLayout llCardSort;

  @NonNull
  public final CustomRefreshLayout refreshLayout;

  private FragmentMainModuleBinding(@NonNull FrameLayout rootView, @NonNull QMUIRoundButton btnEditCard,
      @NonNull FrameLayout flStatus, @NonNull LinearLayout llCardContainer,
      @NonNull LinearLayout llCardSort, @NonNull CustomRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.btnEditCard = btnEditCard;
    this.flStatus = flStatus;
    this.llCardContainer = llCardContainer;
    this.llCardSort = llCardSort;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root, which bind casts. parent must be non-null
    // when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_main_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainModuleBinding bind(@NonNull View rootView) {
    // Records the id most recently looked up, so the throw below can report the one that failed.
    int id;
    // Every null check breaks out of this block, past the return and straight to the throw. Only a
    // run in which all five lookups succeed reaches the constructor.
    missingId: {
      id = R.id.btn_edit_card;
      QMUIRoundButton btnEditCard = rootView.findViewById(id);
      if (btnEditCard == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.ll_card_container;
      LinearLayout llCardContainer = rootView.findViewById(id);
      if (llCardContainer == null) {
        break missingId;
      }

      id = R.id.ll_card_sort;
      LinearLayout llCardSort = rootView.findViewById(id);
      if (llCardSort == null) {
        break missingId;
      }

      // refresh_layout is looked up under this root only, so views with the same id elsewhere in
      // the app do not interfere.
      id = R.id.refresh_layout;
      CustomRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a FrameLayout.
      return new FragmentMainModuleBinding((FrameLayout) rootView, btnEditCard, flStatus,
          llCardContainer, llCardSort, refreshLayout);
    }
    // Example: with btn_edit_card found and fl_status absent, the break happens while id holds
    // fl_status's id, so that name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
