/*
 * Finds the about_layout views once and keeps them as final fields. The inflate methods build the
 * view tree and pass its root to bind, which checks each required view in turn and fails at once
 * if one is missing. The root must be a LinearLayout, because bind casts it to one.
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
import com.quaralia.ui.widget.BadgeView;

/**
 * The about page (about_layout): the update row with its new-version badge or latest-version label, the upload list, privacy and service agreement rows, the provision text and copyright.
 */
public final class AboutLayoutBinding {
  /**
   * The inflated layout's root, which getRoot returns for setContentView or for adding to a
   * container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout checkUpdateItem;

  /**
   * A BadgeView from the app's own widget package, not an Android class; the layout must declare
   * that exact type at new_version_tag.
   */
  @NonNull
  public final BadgeView newVersionTag;

  @NonNull
  public final TextView tvLatestVersion;

  @NonNull
  public final TextView uploadListItem;

  @NonNull
  public final TextView privacyItem;

  @NonNull
  public final TextView serviceItem;

  @NonNull
  public final TextView tvProvision;

  @NonNull
  public final TextView tvCopyright;

  /**
   * Private, so the only way to get an instance is bind, which has already checked every view.
   */
  private AboutLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout checkUpdateItem,
      @NonNull BadgeView newVersionTag,
      @NonNull TextView tvLatestVersion,
      @NonNull TextView uploadListItem,
      @NonNull TextView privacyItem,
      @NonNull TextView serviceItem,
      @NonNull TextView tvProvision,
      @NonNull TextView tvCopyright) {
    this.rootView = rootView;
    this.checkUpdateItem = checkUpdateItem;
    this.newVersionTag = newVersionTag;
    this.tvLatestVersion = tvLatestVersion;
    this.uploadListItem = uploadListItem;
    this.privacyItem = privacyItem;
    this.serviceItem = serviceItem;
    this.tvProvision = tvProvision;
    this.tvCopyright = tvCopyright;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, LayoutInflater ignores the layout params on the root tag until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view by hand. Inflating with true
    // would return the parent, and bind needs the layout's own root. When attachToParent is true,
    // parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.about_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutLayoutBinding bind(@NonNull View rootView) {
    // Each lookup is checked before the next one. The first missing ID throws NullPointerException
    // with that ID in the message, so renaming or removing a view in the layout fails here, not
    // later in use.
    LinearLayout checkUpdateItem = rootView.findViewById(R.id.check_update_item);
    if (checkUpdateItem == null) {
      throw new NullPointerException("Missing required view with ID: check_update_item");
    }
    BadgeView newVersionTag = rootView.findViewById(R.id.new_version_tag);
    if (newVersionTag == null) {
      throw new NullPointerException("Missing required view with ID: new_version_tag");
    }
    TextView tvLatestVersion = rootView.findViewById(R.id.tv_latest_version);
    if (tvLatestVersion == null) {
      throw new NullPointerException("Missing required view with ID: tv_latest_version");
    }
    TextView uploadListItem = rootView.findViewById(R.id.upload_list_item);
    if (uploadListItem == null) {
      throw new NullPointerException("Missing required view with ID: upload_list_item");
    }
    TextView privacyItem = rootView.findViewById(R.id.privacy_item);
    if (privacyItem == null) {
      throw new NullPointerException("Missing required view with ID: privacy_item");
    }
    TextView serviceItem = rootView.findViewById(R.id.service_item);
    if (serviceItem == null) {
      throw new NullPointerException("Missing required view with ID: service_item");
    }
    TextView tvProvision = rootView.findViewById(R.id.tv_provision);
    if (tvProvision == null) {
      throw new NullPointerException("Missing required view with ID: tv_provision");
    }
    TextView tvCopyright = rootView.findViewById(R.id.tv_copyright);
    if (tvCopyright == null) {
      throw new NullPointerException("Missing required view with ID: tv_copyright");
    }
    // The cast throws ClassCastException if about_layout's root is ever changed to something other
    // than a LinearLayout.
    return new AboutLayoutBinding((LinearLayout) rootView, checkUpdateItem, newVersionTag, tvLatestVersion, uploadListItem, privacyItem, serviceItem, tvProvision, tvCopyright);
  }
}
