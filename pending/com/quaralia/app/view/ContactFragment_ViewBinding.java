/*
 * Butter Knife binding for ContactFragment: the constructor finds the parent-unit row, the list
 * and the separator by id in the root view and assigns them to the fragment's fields, and unbind
 * clears them.
 */
package com.quaralia.app.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing or the view has the wrong type.
    target.orientationRv = Utils.findRequiredViewAsType(source, R.id.rv_parentou, "field 'orientationRv'", RecyclerView.class);
    target.verticalRv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'verticalRv'", RecyclerView.class);
    target.seqLine = Utils.findRequiredView(source, R.id.seq_line, "field 'seqLine'");
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // target is cleared before the fields, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orientationRv = null;
    target.verticalRv = null;
    target.seqLine = null;
  }
}
