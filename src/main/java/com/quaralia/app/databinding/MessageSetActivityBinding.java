/*
 * Binds R.layout.wpl_messageset_activity: two row LinearLayouts, two SwitchButton toggles and a
 * TextView under a LinearLayout root. Both inflate overloads build the tree and call bind. bind
 * resolves the five ids in a fixed order and either returns a filled binding or throws a
 * NullPointerException naming the first id that was not found. The root is held privately and
 * reached through getRoot.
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
import com.quaralia.ui.widget.SwitchButton;

public final class MessageSetActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ignoreAllLayout;

  @NonNull
  public final LinearLayout clearLayout;

  @NonNull
  public final SwitchButton noDisturbSwitch;

  @NonNull
  public final SwitchButton topSwitch;

  @NonNull
  public final TextView clearText;

  private MessageSetActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ignoreAllLayout, @NonNull LinearLayout clearLayout,
      @NonNull SwitchButton noDisturbSwitch, @NonNull SwitchButton topSwitch,
      @NonNull TextView clearText) {
    this.rootView = rootView;
    this.ignoreAllLayout = ignoreAllLayout;
    this.clearLayout = clearLayout;
    this.noDisturbSwitch = noDisturbSwitch;
    this.topSwitch = topSwitch;
    this.clearText = clearText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageSetActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageSetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_messageset_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageSetActivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.rl_ingnore_all;
      // The lookup order decides which id is reported. If both row layouts were absent, only
      // rl_ingnore_all would be named.
      LinearLayout ignoreAllLayout = rootView.findViewById(id);
      if (ignoreAllLayout == null) {
        break missingId;
      }

      id = R.id.rl_message_clear;
      LinearLayout clearLayout = rootView.findViewById(id);
      if (clearLayout == null) {
        break missingId;
      }

      // Both switches must be com.quaralia.ui.widget.SwitchButton or a subclass. Another class under
      // these ids throws ClassCastException.
      id = R.id.tb_message_nodisturb;
      SwitchButton noDisturbSwitch = rootView.findViewById(id);
      if (noDisturbSwitch == null) {
        break missingId;
      }

      id = R.id.tb_message_top;
      SwitchButton topSwitch = rootView.findViewById(id);
      if (topSwitch == null) {
        break missingId;
      }

      id = R.id.tv_message_clear;
      // This is the last lookup; reaching the return below means every required view was found.
      TextView clearText = rootView.findViewById(id);
      if (clearText == null) {
        break missingId;
      }

      // The root must be a LinearLayout. This cast fails with ClassCastException only after every
      // child lookup has succeeded.
      return new MessageSetActivityBinding((LinearLayout) rootView, ignoreAllLayout, clearLayout,
          noDisturbSwitch, topSwitch, clearText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
