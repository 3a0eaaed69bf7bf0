/*
 * Binds the wpl_choose_search_bar layout to typed fields for the search bar. The bar is either
 * inflated on its own through inflate or bound in place by ChoosePersonBinding, which passes the
 * view it found under search_bar to bind. Either way, bind requires four child views and a
 * LinearLayout root.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * The person chooser's search bar: divider, search field (opens the search page), voice button, organisation entry.
 */
public final class ChooseSearchBarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView speechButton;

  @NonNull
  public final TextView orgEntry;

  private ChooseSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull View headerDivider,
      @NonNull EditText searchEdit,
      @NonNull ImageView speechButton,
      @NonNull TextView orgEntry) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
    this.searchEdit = searchEdit;
    this.speechButton = speechButton;
    this.orgEntry = orgEntry;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is wpl_choose_search_bar. attach is false so the returned view is that layout's
    // root for bind to search.
    View root = inflater.inflate(R.layout.wpl_choose_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseSearchBarBinding bind(@NonNull View rootView) {
    // Also called directly with an already inflated view, as ChoosePersonBinding does. The first
    // of the four ids found missing throws, and later ones are not checked.
    View headerDivider = rootView.findViewById(R.id.header_divider);
    if (headerDivider == null) {
      throw new NullPointerException("Missing required view with ID: header_divider");
    }
    EditText searchEdit = rootView.findViewById(R.id.search_edit);
    if (searchEdit == null) {
      throw new NullPointerException("Missing required view with ID: search_edit");
    }
    ImageView speechButton = rootView.findViewById(R.id.speech_button);
    if (speechButton == null) {
      throw new NullPointerException("Missing required view with ID: speech_button");
    }
    TextView orgEntry = rootView.findViewById(R.id.org_entry);
    if (orgEntry == null) {
      throw new NullPointerException("Missing required view with ID: org_entry");
    }
    // Because of the root cast, a search bar placed under a different container type throws
    // ClassCastException, not the missing-view error.
    return new ChooseSearchBarBinding((LinearLayout) rootView, headerDivider, searchEdit, speechButton, orgEntry);
  }
}
