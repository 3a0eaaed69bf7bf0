/*
 * Binds the search bar's three interactive views under a LinearLayout root. It is used on its own
 * through inflate, and also by FileManageLayoutBinding.bind, which hands it the view found under
 * search_bar. Both paths go through bind, which checks each view and throws on the first one
 * missing.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The file manager's search bar (file_search_bar): the search field, voice search and the sort button.
 */
public final class FileSearchBarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView voiceButton;

  @NonNull
  public final ImageView orderButton;

  private FileSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull EditText searchInput,
      @NonNull ImageView voiceButton,
      @NonNull ImageView orderButton) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.voiceButton = voiceButton;
    this.orderButton = orderButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the bar's own root rather than parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.file_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When FileManageLayoutBinding calls this, rootView is the search_bar view, so these lookups
   * search only within that subtree.
   */
  @NonNull
  public static FileSearchBarBinding bind(@NonNull View rootView) {
    // Checked in the order search_input, voice_button, order_button; the first one absent is the
    // one named in the exception.
    EditText searchInput = rootView.findViewById(R.id.search_input);
    if (searchInput == null) {
      throw new NullPointerException("Missing required view with ID: search_input");
    }
    ImageView voiceButton = rootView.findViewById(R.id.voice_button);
    if (voiceButton == null) {
      throw new NullPointerException("Missing required view with ID: voice_button");
    }
    ImageView orderButton = rootView.findViewById(R.id.order_button);
    if (orderButton == null) {
      throw new NullPointerException("Missing required view with ID: order_button");
    }
    // The search_bar root must be a LinearLayout, or this cast throws ClassCastException.
    return new FileSearchBarBinding((LinearLayout) rootView, searchInput, voiceButton, orderButton);
  }
}
