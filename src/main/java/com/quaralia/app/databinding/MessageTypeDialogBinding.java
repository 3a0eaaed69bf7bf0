/*
 * Binds the sub-layout that MessageFragmentBinding reaches through its wpl_message_type_dialog
 * include: a FrameLayout root with a CardView and a RecyclerView. Only bind is offered. It
 * resolves cv_message_type, takes the root as contentLayout, resolves rv_message_type, and throws
 * a NullPointerException naming the first absent id.
 */
package com.quaralia.app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class MessageTypeDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final RecyclerView typeList;

  private MessageTypeDialogBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull FrameLayout contentLayout, @NonNull RecyclerView typeList) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.typeList = typeList;
  }

  @NonNull
  public static MessageTypeDialogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.cv_message_type;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      // contentLayout is the root itself. This cast runs only after cv_message_type is found, so a
      // missing card is reported before a wrong root type.
      FrameLayout contentLayout = (FrameLayout) rootView;

      id = R.id.rv_message_type;
      RecyclerView typeList = rootView.findViewById(id);
      if (typeList == null) {
        break missingId;
      }

      return new MessageTypeDialogBinding((FrameLayout) rootView, cardView, contentLayout,
          typeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
