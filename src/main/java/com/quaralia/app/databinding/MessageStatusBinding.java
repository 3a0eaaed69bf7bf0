/*
 * Binds the sub-layout that MessageFragmentBinding reaches through its wpl_message_status include.
 * It holds two parallel rows, each with a LinearLayout, a TextView and a separator View, plus an
 * ImageView on the first row. Only bind is offered. It resolves seven ids in order, takes the root
 * itself as contentLayout, and throws a NullPointerException naming the first id that is absent.
 */
package com.quaralia.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.app.R;

public final class MessageStatusBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imStateIcon;

  @NonNull
  public final View imStateLine;

  @NonNull
  public final View pcStateLine;

  @NonNull
  public final LinearLayout imStateLayout;

  @NonNull
  public final LinearLayout pcStateLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView imStateText;

  @NonNull
  public final TextView pcStateText;

  private MessageStatusBinding(@NonNull LinearLayout rootView, @NonNull ImageView imStateIcon,
      @NonNull View imStateLine, @NonNull View pcStateLine, @NonNull LinearLayout imStateLayout,
      @NonNull LinearLayout pcStateLayout, @NonNull LinearLayout contentLayout,
      @NonNull TextView imStateText, @NonNull TextView pcStateText) {
    this.rootView = rootView;
    this.imStateIcon = imStateIcon;
    this.imStateLine = imStateLine;
    this.pcStateLine = pcStateLine;
    this.imStateLayout = imStateLayout;
    this.pcStateLayout = pcStateLayout;
    this.contentLayout = contentLayout;
    this.imStateText = imStateText;
    this.pcStateText = pcStateText;
  }

  @NonNull
  public static MessageStatusBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_IMState;
      ImageView imStateIcon = rootView.findViewById(id);
      if (imStateIcon == null) {
        break missingId;
      }

      id = R.id.line_IMState;
      // imStateLine and pcStateLine are typed as plain View, so any view class under these ids is
      // accepted; only their presence is checked.
      View imStateLine = rootView.findViewById(id);
      if (imStateLine == null) {
        break missingId;
      }

      id = R.id.line_pcState;
      View pcStateLine = rootView.findViewById(id);
      if (pcStateLine == null) {
        break missingId;
      }

      id = R.id.ll_IMState;
      LinearLayout imStateLayout = rootView.findViewById(id);
      if (imStateLayout == null) {
        break missingId;
      }

      id = R.id.ll_pcState;
      LinearLayout pcStateLayout = rootView.findViewById(id);
      if (pcStateLayout == null) {
        break missingId;
      }

      // contentLayout is the root, cast only after five lookups succeed. A root that is not a
      // LinearLayout throws ClassCastException at this point, before the two text lookups.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.tv_IMState;
      TextView imStateText = rootView.findViewById(id);
      if (imStateText == null) {
        break missingId;
      }

      id = R.id.tv_PcState;
      TextView pcStateText = rootView.findViewById(id);
      if (pcStateText == null) {
        break missingId;
      }

      // rootView and contentLayout passed here are the same object, so the binding holds the root
      // under two fields.
      return new MessageStatusBinding((LinearLayout) rootView, imStateIcon, imStateLine, pcStateLine,
          imStateLayout, pcStateLayout, contentLayout, imStateText, pcStateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
