/*
 * Binds wpl_notification_setting, whose root is a NestedScrollView. bind finds four SwitchButton
 * toggles, the ll_msg_type container and the rv_msg_type list, then builds the binding. inflate
 * creates the tree and delegates to bind. Any missing ID stops the search with a
 * NullPointerException naming that ID's resource.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

/**
 * Binds wpl_notification_setting: the notification, sound, vibrate and classic-list switches and the
 * message-type list with its container.
 */
public final class NotificationSettingBinding {
  /**
   * The root is a NestedScrollView, unlike the LinearLayout and FrameLayout roots of the other
   * bindings, so getRoot returns that type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final SwitchButton notificationSwitch;

  @NonNull
  public final SwitchButton soundSwitch;

  @NonNull
  public final SwitchButton vibrateSwitch;

  @NonNull
  public final SwitchButton classicSwitch;

  @NonNull
  public final LinearLayout msgTypeContainer;

  @NonNull
  public final RecyclerView msgTypeList;

  private NotificationSettingBinding(@NonNull NestedScrollView rootView,
      @NonNull SwitchButton notificationSwitch, @NonNull SwitchButton soundSwitch,
      @NonNull SwitchButton vibrateSwitch, @NonNull SwitchButton classicSwitch,
      @NonNull LinearLayout msgTypeContainer, @NonNull RecyclerView msgTypeList) {
    this.rootView = rootView;
    this.notificationSwitch = notificationSwitch;
    this.soundSwitch = soundSwitch;
    this.vibrateSwitch = vibrateSwitch;
    this.classicSwitch = classicSwitch;
    this.msgTypeContainer = msgTypeContainer;
    this.msgTypeList = msgTypeList;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root proper layout params. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_notification_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tb_notification;
      SwitchButton notificationSwitch = rootView.findViewById(id);
      if (notificationSwitch == null) {
        break missingId;
      }

      // The sound toggle is bound from tb_voice, so a failure for soundSwitch reports tb_voice.
      // Field and ID names also differ for notificationSwitch (tb_notification) and classicSwitch
      // (switch_classic).
      id = R.id.tb_voice;
      SwitchButton soundSwitch = rootView.findViewById(id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.tb_vibrate;
      SwitchButton vibrateSwitch = rootView.findViewById(id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      id = R.id.switch_classic;
      SwitchButton classicSwitch = rootView.findViewById(id);
      if (classicSwitch == null) {
        break missingId;
      }

      // msgTypeContainer and msgTypeList are looked up separately. bind requires both but does not
      // check that the list sits inside the container.
      id = R.id.ll_msg_type;
      LinearLayout msgTypeContainer = rootView.findViewById(id);
      if (msgTypeContainer == null) {
        break missingId;
      }

      id = R.id.rv_msg_type;
      RecyclerView msgTypeList = rootView.findViewById(id);
      if (msgTypeList == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens last, after all six views are found.
      return new NotificationSettingBinding((NestedScrollView) rootView, notificationSwitch,
          soundSwitch, vibrateSwitch, classicSwitch, msgTypeContainer, msgTypeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
