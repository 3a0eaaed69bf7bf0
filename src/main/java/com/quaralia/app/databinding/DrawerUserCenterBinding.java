/*
 * Gives typed access to the views of the drawer user-centre layout: head image and text, display
 * name, organisation-unit text and toggle, card icon, module list, a unit-list container with its
 * recycler view, a logout button and an overlay view. inflate builds the tree and passes its root
 * to bind. bind finds each view by ID in a fixed order and throws on the first one missing. The
 * binding keeps final references only; populating the lists and wiring the clicks is done by the
 * caller.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * The drawer user centre's layout (drawer_user_center): the user's head, name and department with the department
 * list, the setting rows, the logout button, and the overlay laid over it while a popup is open.
 */
public final class DrawerUserCenterBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvDisplayname;

  @NonNull
  public final TextView tvOu;

  @NonNull
  public final ImageView ivShowOus;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final RecyclerView rvModules;

  /**
   * A container found separately from rvOus, so the caller can change the container as a whole and
   * the list inside it independently.
   */
  @NonNull
  public final FrameLayout flOuList;

  @NonNull
  public final RecyclerView rvOus;

  @NonNull
  public final Button btnLogout;

  /**
   * Typed as a plain View, so any widget with the overlay ID satisfies the lookup.
   */
  @NonNull
  public final View overlay;

  private DrawerUserCenterBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivHead, @NonNull TextView tvHead, @NonNull TextView tvDisplayname, @NonNull TextView tvOu, @NonNull ImageView ivShowOus, @NonNull ImageView ivCard, @NonNull RecyclerView rvModules, @NonNull FrameLayout flOuList, @NonNull RecyclerView rvOus, @NonNull Button btnLogout, @NonNull View overlay) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.tvHead = tvHead;
    this.tvDisplayname = tvDisplayname;
    this.tvOu = tvOu;
    this.ivShowOus = ivShowOus;
    this.ivCard = ivCard;
    this.rvModules = rvModules;
    this.flOuList = flOuList;
    this.rvOus = rvOus;
    this.btnLogout = btnLogout;
    this.overlay = overlay;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerUserCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerUserCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is attached below only when attachToParent
    // is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.drawer_user_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerUserCenterBinding bind(@NonNull View rootView) {
    // Lookups search the whole tree under the root and run in field order. The first null ends
    // binding with a message carrying that view's short ID, such as "Missing required view with
    // ID: iv_head".
    ImageView ivHead = rootView.findViewById(R.id.iv_head);
    if (ivHead == null) {
      throw new NullPointerException("Missing required view with ID: iv_head");
    }
    TextView tvHead = rootView.findViewById(R.id.tv_head);
    if (tvHead == null) {
      throw new NullPointerException("Missing required view with ID: tv_head");
    }
    TextView tvDisplayname = rootView.findViewById(R.id.tv_displayname);
    if (tvDisplayname == null) {
      throw new NullPointerException("Missing required view with ID: tv_displayname");
    }
    TextView tvOu = rootView.findViewById(R.id.tv_ou);
    if (tvOu == null) {
      throw new NullPointerException("Missing required view with ID: tv_ou");
    }
    ImageView ivShowOus = rootView.findViewById(R.id.iv_show_ous);
    if (ivShowOus == null) {
      throw new NullPointerException("Missing required view with ID: iv_show_ous");
    }
    ImageView ivCard = rootView.findViewById(R.id.iv_card);
    if (ivCard == null) {
      throw new NullPointerException("Missing required view with ID: iv_card");
    }
    RecyclerView rvModules = rootView.findViewById(R.id.rv_modules);
    if (rvModules == null) {
      throw new NullPointerException("Missing required view with ID: rv_modules");
    }
    FrameLayout flOuList = rootView.findViewById(R.id.fl_ou_list);
    if (flOuList == null) {
      throw new NullPointerException("Missing required view with ID: fl_ou_list");
    }
    // rv_ous is looked up from the root rather than from flOuList, so it is found even if it does
    // not sit inside that container.
    RecyclerView rvOus = rootView.findViewById(R.id.rv_ous);
    if (rvOus == null) {
      throw new NullPointerException("Missing required view with ID: rv_ous");
    }
    Button btnLogout = rootView.findViewById(R.id.btn_logout);
    if (btnLogout == null) {
      throw new NullPointerException("Missing required view with ID: btn_logout");
    }
    View overlay = rootView.findViewById(R.id.overlay);
    if (overlay == null) {
      throw new NullPointerException("Missing required view with ID: overlay");
    }
    // The FrameLayout cast runs only after all eleven views are found, so a root of the wrong type
    // still fails here.
    return new DrawerUserCenterBinding((FrameLayout) rootView, ivHead, tvHead, tvDisplayname, tvOu, ivShowOus, ivCard, rvModules, flOuList, rvOus, btnLogout, overlay);
  }
}
