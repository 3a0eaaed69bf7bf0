/*
 * Typed access to the frm_login_setting_activity layout: a FrameLayout root holding a status
 * FrameLayout, two LinearLayouts, a RecyclerView and a SwitchButton. Only the three-argument
 * inflate is offered. It inflates the layout detached, attaches it on request and passes the root
 * to bind. bind resolves all five children or throws NullPointerException with the name of the
 * view it could not find.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public final class LoginSettingBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final LinearLayout llBaseContent;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView rvFullOuname;

  /**
   * Declared as the project's SwitchButton, so the view with ID tb_notification must be that
   * widget class or a subclass of it.
   */
  @NonNull
  public final SwitchButton tbNotification;

  private LoginSettingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flStatus,
      @NonNull LinearLayout llBaseContent, @NonNull LinearLayout llContent,
      @NonNull RecyclerView rvFullOuname, @NonNull SwitchButton tbNotification) {
    this.rootView = rootView;
    this.flStatus = flStatus;
    this.llBaseContent = llBaseContent;
    this.llContent = llContent;
    this.rvFullOuname = rvFullOuname;
    this.tbNotification = tbNotification;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root; attaching waits for addView, which fails
    // when attachToParent is true but the parent is null.
    View root = inflater.inflate(R.layout.frm_login_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code, with id holding
    // that lookup's ID.
    missingId: {
      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(R.id.fl_status);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.ll_base_content;
      LinearLayout llBaseContent = rootView.findViewById(R.id.ll_base_content);
      if (llBaseContent == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(R.id.ll_content);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rv_full_ouname;
      RecyclerView rvFullOuname = rootView.findViewById(R.id.rv_full_ouname);
      if (rvFullOuname == null) {
        break missingId;
      }

      id = R.id.tb_notification;
      SwitchButton tbNotification = rootView.findViewById(R.id.tb_notification);
      if (tbNotification == null) {
        break missingId;
      }

      // The root argument is cast to FrameLayout, so binding a root of any other type throws
      // ClassCastException.
      return new LoginSettingBinding((FrameLayout) rootView, flStatus, llBaseContent, llContent,
          rvFullOuname, tbNotification);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
