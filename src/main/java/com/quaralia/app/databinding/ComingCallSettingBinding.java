/*
 * Binds the coming_call_setting layout to typed fields for the caller-ID settings page. bind looks
 * up seven ids from one array in a loop rather than with one check per view. It then casts each
 * found view, by its position, to the constructor's parameter type. inflate produces the root and
 * routes it through bind.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

/**
 * The caller-ID settings page (coming_call_setting): the reminder and popup switches, the sync row.
 */
public final class ComingCallSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout callRow;

  @NonNull
  public final SwitchButton callSwitch;

  @NonNull
  public final RelativeLayout popupRow;

  @NonNull
  public final SwitchButton popupSwitch;

  @NonNull
  public final TextView popupHint;

  @NonNull
  public final RelativeLayout syncRow;

  @NonNull
  public final TextView lastSyncText;

  private ComingCallSettingBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout callRow,
      @NonNull SwitchButton callSwitch, @NonNull RelativeLayout popupRow,
      @NonNull SwitchButton popupSwitch, @NonNull TextView popupHint,
      @NonNull RelativeLayout syncRow, @NonNull TextView lastSyncText) {
    this.rootView = rootView;
    this.callRow = callRow;
    this.callSwitch = callSwitch;
    this.popupRow = popupRow;
    this.popupSwitch = popupSwitch;
    this.popupHint = popupHint;
    this.syncRow = syncRow;
    this.lastSyncText = lastSyncText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComingCallSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComingCallSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coming_call_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComingCallSettingBinding bind(@NonNull View rootView) {
    // Array order is the contract: 0 call_row, 1 call_switch, 2 popup_row, 3 popup_switch, 4
    // popup_hint, 5 sync_row, 6 last_sync_text. These indices match the casts below, so inserting
    // an id means shifting every later index there.
    int[] ids = {R.id.call_row, R.id.call_switch, R.id.popup_row, R.id.popup_switch, R.id.popup_hint,
        R.id.sync_row, R.id.last_sync_text};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      if (views[i] == null) {
        // getResourceName turns the int id into its full resource name for the message. For
        // example, if popup_switch is absent, the loop stops at i = 3 and names that id.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // Casts happen here, after all lookups. A view of the wrong class, such as a plain TextView
    // under call_switch, passes the null check but throws ClassCastException.
    return new ComingCallSettingBinding((LinearLayout) rootView, (RelativeLayout) views[0],
        (SwitchButton) views[1], (RelativeLayout) views[2], (SwitchButton) views[3],
        (TextView) views[4], (RelativeLayout) views[5], (TextView) views[6]);
  }
}
