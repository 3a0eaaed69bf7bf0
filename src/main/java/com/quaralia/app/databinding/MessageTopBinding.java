/*
 * Binds wpl_message_top. bind finds tv_scan, tv_create_group and tv_notice_setting under a
 * LinearLayout root and stores them as scanItem, createGroupItem and noticeSettingItem. Field
 * names differ from the IDs, so to find a field's view in the layout, use the ID assigned just
 * before its lookup.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * Binds wpl_message_top, the message centre's '+' menu: scan, create group chat and notification
 * settings.
 */
public final class MessageTopBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView scanItem;

  @NonNull
  public final TextView createGroupItem;

  @NonNull
  public final TextView noticeSettingItem;

  private MessageTopBinding(@NonNull LinearLayout rootView, @NonNull TextView scanItem,
      @NonNull TextView createGroupItem, @NonNull TextView noticeSettingItem) {
    this.rootView = rootView;
    this.scanItem = scanItem;
    this.createGroupItem = createGroupItem;
    this.noticeSettingItem = noticeSettingItem;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.wpl_message_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTopBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks with id still set. For a missing tv_create_group, the message carries
    // that resource name, not the field name createGroupItem.
    missingId: {
      id = R.id.tv_scan;
      TextView scanItem = rootView.findViewById(id);
      if (scanItem == null) {
        break missingId;
      }

      id = R.id.tv_create_group;
      TextView createGroupItem = rootView.findViewById(id);
      if (createGroupItem == null) {
        break missingId;
      }

      id = R.id.tv_notice_setting;
      TextView noticeSettingItem = rootView.findViewById(id);
      if (noticeSettingItem == null) {
        break missingId;
      }

      // Reached only when all three views were found. The cast requires the layout root to be a
      // LinearLayout.
      return new MessageTopBinding((LinearLayout) rootView, scanItem, createGroupItem, noticeSettingItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
