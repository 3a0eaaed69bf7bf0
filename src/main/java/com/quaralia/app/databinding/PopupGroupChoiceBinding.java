/*
 * Gives typed access to the four required views of wpl_popup_group_choice: a RecyclerView between
 * three TextViews, under a LinearLayout root. The inflate overloads inflate unattached, add the
 * root to a parent only when told to, and pass it to bind. bind runs the four lookups in order
 * inside a labeled block, keeping the ID of the current lookup. A null result breaks out to code
 * that names that ID in a NullPointerException; otherwise the block returns the finished holder.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_popup_group_choice; the views below are required.
 */
public final class PopupGroupChoiceBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Buttons here are plain TextViews; any view of TextView class or a subclass under these IDs
   * satisfies bind.
   */
  @NonNull
  public final TextView manageButton;

  /**
   * Must be a RecyclerView or subclass; a view of another class under group_recycler fails the
   * cast on assignment in bind.
   */
  @NonNull
  public final RecyclerView groupRecycler;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  private PopupGroupChoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView manageButton, @NonNull RecyclerView groupRecycler, @NonNull TextView cancelButton, @NonNull TextView confirmButton) {
    this.rootView = rootView;
    this.manageButton = manageButton;
    this.groupRecycler = groupRecycler;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupGroupChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupGroupChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the inflater returns it rather than the parent.
    View root = inflater.inflate(R.layout.wpl_popup_group_choice, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, since addView is not guarded.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupGroupChoiceBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the reporting code after the block knows which
    // view was absent.
    int id;
    // Every failed lookup breaks out of this block; the return at its end is the only way to leave
    // it normally.
    missingId: {
      id = R.id.manage_button;
      TextView manageButton = rootView.findViewById(id);
      if (manageButton == null) {
        break missingId;
      }

      id = R.id.group_recycler;
      RecyclerView groupRecycler = rootView.findViewById(id);
      if (groupRecycler == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; throws ClassCastException if the root is not
      // a LinearLayout.
      return new PopupGroupChoiceBinding((LinearLayout) rootView, manageButton, groupRecycler, cancelButton, confirmButton);
    }
    // getResourceName yields the package-qualified name, for example the app's package followed by
    // :id/cancel_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
