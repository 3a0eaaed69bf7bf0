/*
 * Holds typed references to the settings screen's list, version label and logout button, taken
 * from one activity_custom_setting tree. Both inflate overloads build that tree and then call
 * bind, which can also be called on a tree made elsewhere. bind checks the three ids in a fixed
 * order and throws on the first one missing, so any instance it returns has every field set.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * The project's system settings page (activity_custom_setting): the menu, the version and the logout button.
 */
public final class ActivityCustomSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final Button logoutButton;

  private ActivityCustomSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView versionText,
      @NonNull Button logoutButton) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.versionText = versionText;
    this.logoutButton = logoutButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it, with
    // attachment turned off. Adding the view is done by hand below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_custom_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomSettingBinding bind(@NonNull View rootView) {
    // Lookups run in field order: if recycler_view and btn_logout are both missing, the message
    // names recycler_view.
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: recycler_view");
    }
    TextView versionText = rootView.findViewById(R.id.version_text);
    if (versionText == null) {
      throw new NullPointerException("Missing required view with ID: version_text");
    }
    Button logoutButton = rootView.findViewById(R.id.btn_logout);
    if (logoutButton == null) {
      throw new NullPointerException("Missing required view with ID: btn_logout");
    }
    // The cast needs the layout's top element to be a LinearLayout; any other root type fails here
    // with a ClassCastException.
    return new ActivityCustomSettingBinding((LinearLayout) rootView, recyclerView, versionText, logoutButton);
  }
}
