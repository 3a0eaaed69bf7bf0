/*
 * Holds the views of the frm_snackbar_content layout, whose root is a LinearLayout with an icon, a
 * message and an action text. inflate builds the layout and hands the root to bind, which looks up
 * each child by id and throws an exception naming the first id it cannot find. The views are then
 * exposed through final fields and getRoot.
 */
package com.quaralia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ui.R;

/**
 * Binds frm_snackbar_content: an icon, the message and an action text in one row.
 */
public final class SnackbarContentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvAction;

  private SnackbarContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvMessage, @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvMessage = tvMessage;
    this.tvAction = tvAction;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so it still takes its layout params from parent; it
    // is added by hand only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.frm_snackbar_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarContentBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a failed lookup it names the missing view
    // in the message.
    int id = R.id.iv_icon;
    ImageView ivIcon = rootView.findViewById(id);
    if (ivIcon != null) {
      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage != null) {
        id = R.id.tv_action;
        TextView tvAction = rootView.findViewById(id);
        if (tvAction != null) {
          // The cast expects the root to be a LinearLayout; any other root type fails with a
          // ClassCastException.
          return new SnackbarContentBinding((LinearLayout) rootView, ivIcon, tvMessage, tvAction);
        }
      }
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
