/*
 * Binds the two required views of wpl_personal_info_edit_activity, an EditText and an ImageView,
 * under a LinearLayout root. The inflate overloads inflate without attaching, attach by hand if
 * asked, and then call bind. bind throws on the first absent ID, checking the edit field before
 * the image, and otherwise returns a holder whose fields are fixed at construction.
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
 * The personal info edit page (wpl_personal_info_edit_activity): the field and its clear button.
 */
public final class PersonalInfoEditBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be an EditText or subclass; a view of another class under et_content passes the null
   * check but fails the cast on assignment.
   */
  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivClear;

  private PersonalInfoEditBinding(@NonNull LinearLayout rootView, @NonNull EditText etContent,
      @NonNull ImageView ivClear) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.ivClear = ivClear;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the new root rather than the parent.
    View root = inflater.inflate(R.layout.wpl_personal_info_edit_activity, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalInfoEditBinding bind(@NonNull View rootView) {
    // The exception text is a fixed string with the bare ID, so it reads the same whatever the
    // package.
    EditText etContent = rootView.findViewById(R.id.et_content);
    if (etContent == null) {
      throw new NullPointerException("Missing required view with ID: et_content");
    }
    ImageView ivClear = rootView.findViewById(R.id.iv_clear);
    if (ivClear == null) {
      throw new NullPointerException("Missing required view with ID: iv_clear");
    }
    // The layout's top view must be a LinearLayout, or this cast throws ClassCastException.
    return new PersonalInfoEditBinding((LinearLayout) rootView, etContent, ivClear);
  }
}
