/*
 * Binds the chat_device layout's one button. inflate builds the tree and hands it to bind, which
 * checks for the button and wraps it with the root.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The chat-with-my-devices page (chat_device): the button that opens the chat.
 */
public final class ChatDeviceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChat;

  private ChatDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChat) {
    this.rootView = rootView;
    this.btnChat = btnChat;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; adding the view is done by hand, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDeviceBinding bind(@NonNull View rootView) {
    // The only required view; if it is missing, no binding is built.
    Button btnChat = rootView.findViewById(R.id.btn_chat);
    if (btnChat == null) {
      throw new NullPointerException("Missing required view with ID: btn_chat");
    }
    // The cast fails unless chat_device has a LinearLayout at its root.
    return new ChatDeviceBinding((LinearLayout) rootView, btnChat);
  }
}
