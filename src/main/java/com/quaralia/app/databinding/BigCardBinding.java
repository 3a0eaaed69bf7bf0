/*
 * Binds the big_card overlay's card, title, close button and body container. inflate builds the
 * tree and calls bind. bind looks up four ids inside a labelled block, recording each id before
 * its lookup, and on the first miss jumps to a single throw that names that id's full resource
 * name.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Views of the big_card layout: the card that slides in, its title and close button and the
 * container the enlarged card body goes into.
 */
public final class BigCardBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout card;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout container;

  private BigCardBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout card, @NonNull TextView title,
      @NonNull ImageView closeButton, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.card = card;
    this.title = title;
    this.closeButton = closeButton;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that failed.
      // Example: if card and title resolve but close_button does not, the message names
      // close_button.
      id = R.id.card;
      LinearLayout card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }
      // Reached only when all four views exist; the root must be a FrameLayout for this cast to
      // succeed.
      return new BigCardBinding((FrameLayout) rootView, card, title, closeButton, container);
    }
    // The name comes from resources, in package:type/entry form; an id that cannot be resolved
    // makes this line throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
