/*
 * Binds the layout R.layout.wpl_message_fragment, combining two direct views with three nested
 * bindings built from included sub-layouts. Either inflate overload produces the view tree and
 * passes it to bind. bind looks each child up in order. For the three included roots it delegates
 * to MessageListBinding.bind, MessageStatusBinding.bind and MessageTypeDialogBinding.bind, which
 * check their own children. The first absent id, at either level, ends binding with a
 * NullPointerException.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class MessageFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout statusLayout;

  @NonNull
  public final MessageListBinding messageList;

  @NonNull
  public final MessageStatusBinding statusBinding;

  @NonNull
  public final MessageTypeDialogBinding typeDialogBinding;

  private MessageFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CustomRefreshLayout refreshLayout, @NonNull FrameLayout statusLayout,
      @NonNull MessageListBinding messageList, @NonNull MessageStatusBinding statusBinding,
      @NonNull MessageTypeDialogBinding typeDialogBinding) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.statusLayout = statusLayout;
    this.messageList = messageList;
    this.statusBinding = statusBinding;
    this.typeDialogBinding = typeDialogBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached; the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_message_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageFragmentBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.customRefreshLayout;
      CustomRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.wpl_message_list;
      // The included layout's root is found by its include id, then handed to
      // MessageListBinding.bind. A child missing inside it throws from that nested bind, naming
      // the nested id rather than one from this layout.
      View wplMessageList = rootView.findViewById(id);
      if (wplMessageList == null) {
        break missingId;
      }
      MessageListBinding messageList = MessageListBinding.bind(wplMessageList);

      id = R.id.wpl_message_status;
      View wplMessageStatus = rootView.findViewById(id);
      if (wplMessageStatus == null) {
        break missingId;
      }
      MessageStatusBinding statusBinding = MessageStatusBinding.bind(wplMessageStatus);

      id = R.id.wpl_message_type_dialog;
      View wplMessageTypeDialog = rootView.findViewById(id);
      if (wplMessageTypeDialog == null) {
        break missingId;
      }
      MessageTypeDialogBinding typeDialogBinding = MessageTypeDialogBinding.bind(wplMessageTypeDialog);

      // The cast requires the inflated root to be a FrameLayout; another root type throws
      // ClassCastException, but only after all lookups succeed.
      return new MessageFragmentBinding((FrameLayout) rootView, refreshLayout, statusLayout,
          messageList, statusBinding, typeDialogBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
