/*
 * Binds the intro screen's RelativeLayout root, its ViewPager and its skip TextView. bind throws
 * if either child is absent.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;

/**
 * The intro pages' layout (intro_layout): a pager of the intro pictures under a skip button.
 */
public final class IntroLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView btJump;

  private IntroLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager viewPager,
      @NonNull TextView btJump) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.btJump = btJump;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns intro_layout's own root, which bind casts. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.intro_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroLayoutBinding bind(@NonNull View rootView) {
    // Both lookups run before a single combined check, so the exception fires if either one is
    // null.
    ViewPager viewPager = rootView.findViewById(R.id.view_pager);
    TextView btJump = rootView.findViewById(R.id.bt_jump);
    // The message names the layout rather than an id, so it does not say whether view_pager or
    // bt_jump was the one missing.
    if (viewPager == null || btJump == null) {
      throw new NullPointerException("Missing required view in intro_layout");
    }
    // The layout's top element must be a RelativeLayout, or this cast throws ClassCastException.
    return new IntroLayoutBinding((RelativeLayout) rootView, viewPager, btJump);
  }
}
