/*
 * Binds R.layout.wpl_message_top_drag, a ConstraintLayout root holding a RecyclerViewMaxHeight and
 * a TextView. inflate takes a parent and an attach flag, then calls bind. bind resolves
 * rv_content, then tv_delete, and throws a NullPointerException naming whichever is absent first.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.RecyclerViewMaxHeight;

public final class MessageTopDragBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerViewMaxHeight contentList;

  @NonNull
  public final TextView deleteText;

  private MessageTopDragBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerViewMaxHeight contentList, @NonNull TextView deleteText) {
    this.rootView = rootView;
    this.contentList = contentList;
    this.deleteText = deleteText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTopDragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_message_top_drag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTopDragBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_content;
      // rv_content must hold a RecyclerViewMaxHeight or a subclass; another class there throws
      // ClassCastException.
      RecyclerViewMaxHeight contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView deleteText = rootView.findViewById(id);
      if (deleteText == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens last, after both children are found.
      return new MessageTopDragBinding((ConstraintLayout) rootView, contentList, deleteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
