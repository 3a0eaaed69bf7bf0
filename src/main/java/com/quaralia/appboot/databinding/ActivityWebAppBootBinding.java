/*
 * inflate builds the layout and passes its root to bind, which finds the WebView by id and wraps
 * both views; bind also works on a root inflated elsewhere. The root is always inflated
 * unattached, so that addView attaches it only when asked.
 */
package com.quaralia.appboot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.appboot.R;

/**
 * The rescue web page: one WebView, wvContainer, in the root layout.
 */
public final class ActivityWebAppBootBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WebView wvContainer;

  private ActivityWebAppBootBinding(@NonNull View rootView, @NonNull WebView wvContainer) {
    this.rootView = rootView;
    this.wvContainer = wvContainer;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebAppBootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebAppBootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_app_boot, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebAppBootBinding bind(@NonNull View rootView) {
    WebView wvContainer = rootView.findViewById(R.id.wv_container);
    // A layout without wv_container fails here at once, not later on the first use of wvContainer.
    if (wvContainer == null) {
      throw new NullPointerException("Missing required view with ID: wv_container");
    }
    return new ActivityWebAppBootBinding(rootView, wvContainer);
  }
}
