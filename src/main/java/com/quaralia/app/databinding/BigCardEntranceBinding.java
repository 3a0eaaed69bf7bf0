/*
 * Binds the big_card_entrance bar and its icon. Only the icon is looked up; the bar field is the
 * root itself, so bind needs just one check before it builds the object.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Views of the big_card_entrance layout: the bar under a web card that opens the big card, and
 * its icon.
 */
public final class BigCardEntranceBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView; bind passes the cast root for both, so changes made through
   * either field reach one view.
   */
  @NonNull
  public final FrameLayout entranceLayout;

  @NonNull
  public final ImageView entranceIcon;

  private BigCardEntranceBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout entranceLayout,
      @NonNull ImageView entranceIcon) {
    this.rootView = rootView;
    this.entranceLayout = entranceLayout;
    this.entranceIcon = entranceIcon;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigCardEntranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_card_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigCardEntranceBinding bind(@NonNull View rootView) {
    // Only this id needs checking, since the other two fields come from the root.
    int id = R.id.entrance_icon;
    ImageView entranceIcon = rootView.findViewById(id);
    if (entranceIcon == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Both casts need the layout's top element to be a FrameLayout.
    return new BigCardEntranceBinding((FrameLayout) rootView, (FrameLayout) rootView, entranceIcon);
  }
}
