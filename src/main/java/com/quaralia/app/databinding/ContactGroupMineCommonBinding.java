/*
 * Wraps the wpl_contact_group_mine_common_fragment layout, a RelativeLayout holding a Button, two
 * FrameLayouts and a RecyclerView, in typed final fields. Callers inflate it with or without a
 * parent, and inflate hands the new root to bind. bind finds each child by ID, and one absent
 * child stops the binding with a NullPointerException that names it.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class ContactGroupMineCommonBinding {
  /**
   * Top view of the layout; bind requires the root it is given to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btNewAddGroup;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final FrameLayout flWatermark;

  @NonNull
  public final RecyclerView rvMineCommon;

  private ContactGroupMineCommonBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btNewAddGroup, @NonNull FrameLayout flStatus,
      @NonNull FrameLayout flWatermark, @NonNull RecyclerView rvMineCommon) {
    this.rootView = rootView;
    this.btNewAddGroup = btNewAddGroup;
    this.flStatus = flStatus;
    this.flWatermark = flWatermark;
    this.rvMineCommon = rvMineCommon;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactGroupMineCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactGroupMineCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is kept from the inflater so that the returned view is this layout's root,
    // not the parent.
    View root = inflater.inflate(R.layout.wpl_contact_group_mine_common_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactGroupMineCommonBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order bt_new_add_group, fl_status, fl_watermark, rv_mine_common, and only
    // the first absent one is reported.
    missingId: {
      id = R.id.bt_new_add_group;
      Button btNewAddGroup = rootView.findViewById(R.id.bt_new_add_group);
      if (btNewAddGroup == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(R.id.fl_status);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.fl_watermark;
      FrameLayout flWatermark = rootView.findViewById(R.id.fl_watermark);
      if (flWatermark == null) {
        break missingId;
      }

      id = R.id.rv_mine_common;
      RecyclerView rvMineCommon = rootView.findViewById(R.id.rv_mine_common);
      if (rvMineCommon == null) {
        break missingId;
      }

      return new ContactGroupMineCommonBinding((RelativeLayout) rootView, btNewAddGroup, flStatus,
          flWatermark, rvMineCommon);
    }
    // Resolves the ID recorded before the failed lookup into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
