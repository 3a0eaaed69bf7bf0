/*
 * Binds the contact_list layout to typed fields. The layout's root is itself the
 * SmartRefreshLayout, so bind casts the root instead of looking it up. It then finds the
 * LinearLayouts under cl_contact_device, cl_contact_my_group, cl_contact_external and
 * dimension_container by id. inflate builds the tree and routes the root through bind.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for contact_list; the views below are required.
 */
public final class ContactListBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  /**
   * Same object as rootView, since bind takes it from the root cast rather than a lookup; getRoot
   * and this field are interchangeable.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout contactDevice;

  @NonNull
  public final LinearLayout contactMyGroup;

  @NonNull
  public final LinearLayout contactExternal;

  @NonNull
  public final LinearLayout dimensionContainer;

  private ContactListBinding(@NonNull SmartRefreshLayout rootView, @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout contactDevice, @NonNull LinearLayout contactMyGroup, @NonNull LinearLayout contactExternal, @NonNull LinearLayout dimensionContainer) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.contactDevice = contactDevice;
    this.contactMyGroup = contactMyGroup;
    this.contactExternal = contactExternal;
    this.dimensionContainer = dimensionContainer;
  }

  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a layout whose root is not a SmartRefreshLayout throws
      // ClassCastException before any id is checked, and no missing-view message is built.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      // The ids carry a cl_ prefix that the field names drop, so search the layout for
      // cl_contact_device, not contact_device.
      id = R.id.cl_contact_device;
      LinearLayout contactDevice = rootView.findViewById(id);
      if (contactDevice == null) {
        break missingId;
      }

      id = R.id.cl_contact_my_group;
      LinearLayout contactMyGroup = rootView.findViewById(id);
      if (contactMyGroup == null) {
        break missingId;
      }

      id = R.id.cl_contact_external;
      LinearLayout contactExternal = rootView.findViewById(id);
      if (contactExternal == null) {
        break missingId;
      }

      id = R.id.dimension_container;
      LinearLayout dimensionContainer = rootView.findViewById(id);
      if (dimensionContainer == null) {
        break missingId;
      }

      return new ContactListBinding((SmartRefreshLayout) rootView, refreshLayout, contactDevice, contactMyGroup, contactExternal, dimensionContainer);
    }
    // id holds the last id assigned before the break. For example, it is dimension_container when
    // only that lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
