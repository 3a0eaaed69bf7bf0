/*
 * Wraps R.layout.wpl_message_tag, whose root is itself a QMUIRoundButton, so no child lookups are
 * made. bind casts the root and stores it in both rootView and tagButton, which therefore refer to
 * one object.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class MessageTagBinding {
  @NonNull
  private final QMUIRoundButton rootView;

  @NonNull
  public final QMUIRoundButton tagButton;

  private MessageTagBinding(@NonNull QMUIRoundButton rootView, @NonNull QMUIRoundButton tagButton) {
    this.rootView = rootView;
    this.tagButton = tagButton;
  }

  @NonNull
  public static MessageTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_message_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTagBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView. Any other view that is
    // not a QMUIRoundButton throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    QMUIRoundButton tagButton = (QMUIRoundButton) rootView;

    return new MessageTagBinding((QMUIRoundButton) rootView, tagButton);
  }
}
