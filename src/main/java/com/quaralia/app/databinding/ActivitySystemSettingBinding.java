/*
 * Binds the settings list, version label and logout button of activity_system_setting. The id
 * names used here differ from the custom settings screen's, apart from btn_logout. inflate builds
 * the tree and hands it to bind, which checks each view in turn and throws a NullPointerException
 * naming the first id it can't find.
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
 * The older system settings page (activity_system_setting): the rows, the version and the logout button.
 */
public final class ActivitySystemSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSetting;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final Button btnLogout;

  private ActivitySystemSettingBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvSetting,
      @NonNull TextView tvVersion, @NonNull Button btnLogout) {
    this.rootView = rootView;
    this.rvSetting = rvSetting;
    this.tvVersion = tvVersion;
    this.btnLogout = btnLogout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by hand below, so a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_system_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemSettingBinding bind(@NonNull View rootView) {
    // The order of checks decides which id the error names when several are missing; here
    // rv_setting is checked first.
    RecyclerView rvSetting = rootView.findViewById(R.id.rv_setting);
    if (rvSetting == null) {
      throw new NullPointerException("Missing required view with ID: rv_setting");
    }
    TextView tvVersion = rootView.findViewById(R.id.tv_version);
    if (tvVersion == null) {
      throw new NullPointerException("Missing required view with ID: tv_version");
    }
    Button btnLogout = rootView.findViewById(R.id.btn_logout);
    if (btnLogout == null) {
      throw new NullPointerException("Missing required view with ID: btn_logout");
    }
    // Needs a LinearLayout at the layout's root; any other root type fails this cast.
    return new ActivitySystemSettingBinding((LinearLayout) rootView, rvSetting, tvVersion, btnLogout);
  }
}
