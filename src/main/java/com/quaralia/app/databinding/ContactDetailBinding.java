/*
 * Holds typed references to the views of the wpl_contact_detail_activity layout, so callers can
 * reach them without repeated lookups. inflate builds the view tree and passes it to bind, which
 * finds each required child by ID and stores it in a final field. The binding is created only when
 * all eight children are present. getRoot returns the LinearLayout that must be the layout's top
 * element.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ContactDetailBinding {
  /**
   * Top-level view of the layout; bind casts the given root to LinearLayout, so binding a root of
   * another type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrmFrameLayout infoWater;

  @NonNull
  public final RoundedImageView ivHead;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final LinearLayout llInfocontainer;

  @NonNull
  public final LinearLayout llMenucontainer;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final DrawableText tvName;

  @NonNull
  public final DrawableText tvOujob;

  private ContactDetailBinding(@NonNull LinearLayout rootView, @NonNull FrmFrameLayout infoWater,
      @NonNull RoundedImageView ivHead, @NonNull LinearLayout llHead,
      @NonNull LinearLayout llInfocontainer, @NonNull LinearLayout llMenucontainer,
      @NonNull TextView tvHead, @NonNull DrawableText tvName, @NonNull DrawableText tvOujob) {
    this.rootView = rootView;
    this.infoWater = infoWater;
    this.ivHead = ivHead;
    this.llHead = llHead;
    this.llInfocontainer = llInfocontainer;
    this.llMenucontainer = llMenucontainer;
    this.tvHead = tvHead;
    this.tvName = tvName;
    this.tvOujob = tvOujob;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so the layout_
    // attributes on the top element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; addView below does the attaching, and it needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_contact_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID before searching, so when the first view is not found, the break
    // leaves id pointing at that view for the error message.
    missingId: {
      id = R.id.infoWater;
      FrmFrameLayout infoWater = rootView.findViewById(R.id.infoWater);
      if (infoWater == null) {
        break missingId;
      }

      id = R.id.iv_head;
      RoundedImageView ivHead = rootView.findViewById(R.id.iv_head);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ll_head;
      LinearLayout llHead = rootView.findViewById(R.id.ll_head);
      if (llHead == null) {
        break missingId;
      }

      id = R.id.ll_infocontainer;
      LinearLayout llInfocontainer = rootView.findViewById(R.id.ll_infocontainer);
      if (llInfocontainer == null) {
        break missingId;
      }

      id = R.id.ll_menucontainer;
      LinearLayout llMenucontainer = rootView.findViewById(R.id.ll_menucontainer);
      if (llMenucontainer == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = rootView.findViewById(R.id.tv_head);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tv_name;
      DrawableText tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_oujob;
      DrawableText tvOujob = rootView.findViewById(R.id.tv_oujob);
      if (tvOujob == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded.
      return new ContactDetailBinding((LinearLayout) rootView, infoWater, ivHead, llHead,
          llInfocontainer, llMenucontainer, tvHead, tvName, tvOujob);
    }
    // getResourceName turns the numeric ID into its package:type/name form; for example, an absent
    // tv_name gives a message ending in id/tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
