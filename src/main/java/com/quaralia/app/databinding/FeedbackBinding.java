/*
 * Gives typed access to the feedback layout's single required view, an EditText. inflate builds
 * the tree and passes its root to bind. bind finds the field by ID and throws if it is missing.
 * Reading the entered text and sending it are left to the caller.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * The feedback page (feedback): the text field.
 */
public final class FeedbackBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText feedbackEdit;

  private FeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull EditText feedbackEdit) {
    this.rootView = rootView;
    this.feedbackEdit = feedbackEdit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the root detached even when a parent is given; it is added below only when
    // attachToParent is set, which needs a non-null parent.
    View root = inflater.inflate(R.layout.feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    // If feedback_edit is absent, binding fails at once with a NullPointerException whose message
    // carries that short ID, and no binding is built.
    EditText feedbackEdit = rootView.findViewById(R.id.feedback_edit);
    if (feedbackEdit == null) {
      throw new NullPointerException("Missing required view with ID: feedback_edit");
    }
    // The root is cast to LinearLayout after the lookup succeeds, so a root of another type fails
    // here with ClassCastException.
    return new FeedbackBinding((LinearLayout) rootView, feedbackEdit);
  }
}
