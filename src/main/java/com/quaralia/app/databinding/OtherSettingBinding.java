/*
 * Holds direct references to the views of the other_setting layout so callers can reach them
 * without repeated lookups. Callers either use one of the two inflate overloads, both of which end
 * in bind, or pass an already inflated root straight to bind. bind finds each required view under
 * that root and throws at the first one absent. Only after all six are found does it construct the
 * holder, so an instance never has a null field. All fields are final and set once in the private
 * constructor, which in this code only bind calls.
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
 * The other-settings page (other_setting): notification, IM, caller-ID, cache (with its size) and language rows.
 */
public final class OtherSettingBinding {
  /**
   * The layout's top view, cast to LinearLayout by bind; from outside it is reachable only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noticeSettingItem;

  @NonNull
  public final TextView imSettingItem;

  @NonNull
  public final TextView callSettingItem;

  /**
   * The cache row is held as a LinearLayout container rather than a TextView like the other rows,
   * so a listener set on it covers the whole row.
   */
  @NonNull
  public final LinearLayout clearCacheItem;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView languageItem;

  private OtherSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noticeSettingItem,
      @NonNull TextView imSettingItem,
      @NonNull TextView callSettingItem,
      @NonNull LinearLayout clearCacheItem,
      @NonNull TextView tvCacheSize,
      @NonNull TextView languageItem) {
    this.rootView = rootView;
    this.noticeSettingItem = noticeSettingItem;
    this.imSettingItem = imSettingItem;
    this.callSettingItem = callSettingItem;
    this.clearCacheItem = clearCacheItem;
    this.tvCacheSize = tvCacheSize;
    this.languageItem = languageItem;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; with no parent, the root gets no
   * layout parameters from one.
   */
  @NonNull
  public static OtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attachToRoot true it would return
    // the parent instead of the new root. When a parent is given, it still supplies the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.other_setting, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherSettingBinding bind(@NonNull View rootView) {
    // Lookups run in this order and stop at the first absent view, so only that view is named, as
    // a bare ID in a fixed message string.
    TextView noticeSettingItem = rootView.findViewById(R.id.notice_setting_item);
    if (noticeSettingItem == null) {
      throw new NullPointerException("Missing required view with ID: notice_setting_item");
    }
    TextView imSettingItem = rootView.findViewById(R.id.im_setting_item);
    if (imSettingItem == null) {
      throw new NullPointerException("Missing required view with ID: im_setting_item");
    }
    TextView callSettingItem = rootView.findViewById(R.id.call_setting_item);
    if (callSettingItem == null) {
      throw new NullPointerException("Missing required view with ID: call_setting_item");
    }
    LinearLayout clearCacheItem = rootView.findViewById(R.id.clear_cache_item);
    if (clearCacheItem == null) {
      throw new NullPointerException("Missing required view with ID: clear_cache_item");
    }
    TextView tvCacheSize = rootView.findViewById(R.id.tv_cache_size);
    if (tvCacheSize == null) {
      throw new NullPointerException("Missing required view with ID: tv_cache_size");
    }
    TextView languageItem = rootView.findViewById(R.id.language_item);
    if (languageItem == null) {
      throw new NullPointerException("Missing required view with ID: language_item");
    }
    // The root itself must be a LinearLayout. Any other root class throws ClassCastException here,
    // after all six lookups have already passed.
    return new OtherSettingBinding((LinearLayout) rootView, noticeSettingItem, imSettingItem, callSettingItem, clearCacheItem, tvCacheSize, languageItem);
  }
}
