/*
 * Binds the four views of wpl_contact_dimension_layout (an image, a nested LinearLayout, a
 * RecyclerView and a name TextView) to final fields. Only the three-argument inflate exists here,
 * so callers must give the parent and say whether to attach. It inflates the layout and then calls
 * bind, which fails fast with the ID of the first absent view.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class ContactDimensionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDimension;

  @NonNull
  public final LinearLayout linContactDimension;

  @NonNull
  public final RecyclerView rvDimension;

  @NonNull
  public final TextView tvDimensionName;

  private ContactDimensionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDimension, @NonNull LinearLayout linContactDimension,
      @NonNull RecyclerView rvDimension, @NonNull TextView tvDimensionName) {
    this.rootView = rootView;
    this.ivDimension = ivDimension;
    this.linContactDimension = linContactDimension;
    this.rvDimension = rvDimension;
    this.tvDimensionName = tvDimensionName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDimensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets its layout params apply to the root while attaching stays off here;
    // a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.wpl_contact_dimension_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDimensionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and a break on the first null result leaves the labeled block,
    // skipping the constructor.
    missingId: {
      id = R.id.iv_dimension;
      ImageView ivDimension = rootView.findViewById(R.id.iv_dimension);
      if (ivDimension == null) {
        break missingId;
      }

      id = R.id.lin_contact_dimension;
      LinearLayout linContactDimension = rootView.findViewById(R.id.lin_contact_dimension);
      if (linContactDimension == null) {
        break missingId;
      }

      id = R.id.rv_dimension;
      RecyclerView rvDimension = rootView.findViewById(R.id.rv_dimension);
      if (rvDimension == null) {
        break missingId;
      }

      id = R.id.tv_dimension_name;
      TextView tvDimensionName = rootView.findViewById(R.id.tv_dimension_name);
      if (tvDimensionName == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, otherwise this cast throws.
      return new ContactDimensionBinding((LinearLayout) rootView, ivDimension, linContactDimension,
          rvDimension, tvDimensionName);
    }
    // Converts the recorded ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
