/*
 * Binds R.layout.wpl_message_notice, a FrameLayout root with a FrameLayout child and a
 * SwipeRecyclerView. Both inflate overloads end in bind. bind resolves fl_status, then rv_module,
 * and either returns the binding or throws a NullPointerException naming the id that was not
 * found.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;

public final class MessageNoticeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout statusLayout;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  private MessageNoticeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout statusLayout,
      @NonNull SwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.statusLayout = statusLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. Attaching happens below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_message_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageNoticeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.fl_status;
      FrameLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.rv_module;
      SwipeRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; this cast runs only after both children are found.
      return new MessageNoticeBinding((FrameLayout) rootView, statusLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
