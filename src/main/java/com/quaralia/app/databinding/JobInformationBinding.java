/*
 * Binds the job information view, a ScrollView holding a RecyclerView, two text views and an arrow
 * image. bind checks each id in order and, on the first one missing, throws with its resource
 * name. Both inflate overloads end in bind.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_job_information_fragment; the views below are required.
 */
public final class JobInformationBinding {
  /**
   * Public as well as returned by getRoot, so both give callers the same ScrollView.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final RecyclerView workInfoRecycler;

  @NonNull
  public final TextView responsibilityTitle;

  @NonNull
  public final TextView responsibilityContent;

  @NonNull
  public final ImageView arrowImage;

  private JobInformationBinding(@NonNull ScrollView rootView, @NonNull RecyclerView workInfoRecycler, @NonNull TextView responsibilityTitle, @NonNull TextView responsibilityContent, @NonNull ImageView arrowImage) {
    this.rootView = rootView;
    this.workInfoRecycler = workInfoRecycler;
    this.responsibilityTitle = responsibilityTitle;
    this.responsibilityContent = responsibilityContent;
    this.arrowImage = arrowImage;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static JobInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JobInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates wpl_job_information_fragment, a resource name that differs from the class name.
    // false returns the ScrollView itself for bind.
    View root = inflater.inflate(R.layout.wpl_job_information_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobInformationBinding bind(@NonNull View rootView) {
    // Carries the id of the lookup in progress, so that after a break it names the view that
    // failed.
    int id;
    // Any null result breaks here, skipping the return; only the throw below runs after a break.
    missingId: {
      id = R.id.work_info_recycler;
      RecyclerView workInfoRecycler = rootView.findViewById(id);
      if (workInfoRecycler == null) {
        break missingId;
      }

      id = R.id.responsibility_title;
      TextView responsibilityTitle = rootView.findViewById(id);
      if (responsibilityTitle == null) {
        break missingId;
      }

      id = R.id.responsibility_content;
      TextView responsibilityContent = rootView.findViewById(id);
      if (responsibilityContent == null) {
        break missingId;
      }

      // arrow_image is checked last, so it is named only when the three views before it were all
      // found.
      id = R.id.arrow_image;
      ImageView arrowImage = rootView.findViewById(id);
      if (arrowImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a ScrollView.
      return new JobInformationBinding((ScrollView) rootView, workInfoRecycler, responsibilityTitle, responsibilityContent, arrowImage);
    }
    // Example: with responsibility_title absent, id was last set to that view's id, so its full
    // resource name becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
