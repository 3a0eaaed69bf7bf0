/*
 * Binds wpl_popup_group_edit, a LinearLayout holding a title, a name field and two TextView
 * buttons, so callers use fields instead of lookups. The inflate overloads inflate without
 * attaching, attach by hand on request, and hand the root to bind. bind checks the four IDs in
 * order within a labeled block, and the first missing one ends in a NullPointerException naming
 * its full resource name. Otherwise it returns a holder with final fields.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_popup_group_edit; the views below are required.
 */
public final class PopupGroupEditBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Must be an EditText or subclass; another view class under et_group_name passes the null check
   * but fails the cast on assignment.
   */
  @NonNull
  public final EditText etGroupName;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private PopupGroupEditBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull EditText etGroupName, @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.etGroupName = etGroupName;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupGroupEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupGroupEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root, with parent used only for layout
    // parameters.
    View root = inflater.inflate(R.layout.wpl_popup_group_edit, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupGroupEditBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still identifies the view that came back
    // null.
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.et_group_name;
      EditText etGroupName = rootView.findViewById(id);
      if (etGroupName == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      // All four views were found; the cast requires the layout's top view to be a LinearLayout.
      return new PopupGroupEditBinding((LinearLayout) rootView, tvTitle, etGroupName, tvCancel, tvConfirm);
    }
    // The report uses the full resource name, with package and type, not just the bare ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
