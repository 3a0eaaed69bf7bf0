/*
 * Binds R.layout.wpl_message_im, whose LinearLayout root holds two FrameLayouts and a
 * SwipeRecyclerView. inflate builds the tree and calls bind. bind resolves the three ids in order
 * and throws a NullPointerException naming the first one that is absent.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;

public final class MessageImBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout listContent;

  @NonNull
  public final FrameLayout statusLayout;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  private MessageImBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout listContent,
      @NonNull FrameLayout statusLayout, @NonNull SwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.listContent = listContent;
    this.statusLayout = statusLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageImBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageImBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_message_im, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageImBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.fl_list_content;
      FrameLayout listContent = rootView.findViewById(id);
      if (listContent == null) {
        break missingId;
      }

      // The id name fl_status is also looked up by MessageFragmentBinding and
      // MessageNoticeBinding. Each bind searches only the root it is given, so the same name in
      // other layouts does not interfere.
      id = R.id.fl_status;
      FrameLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.rv_module;
      // The view under rv_module must be a SwipeRecyclerView or a subclass. A plain RecyclerView
      // there would throw ClassCastException rather than be reported as missing.
      SwipeRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new MessageImBinding((LinearLayout) rootView, listContent, statusLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
