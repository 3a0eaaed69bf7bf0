/*
 * Binds the search screen's result, prompt and module views to the activity's fields, and unbind
 * nulls them again; a second unbind throws IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.llResultTitle = Utils.findRequiredViewAsType(source, R.id.ll_result_title, "field 'llResultTitle'", LinearLayout.class);
    // These three are stored as plain View with no type check, so any view type with these ids is
    // accepted. The two typed lookups throw if the view is not a LinearLayout or a RecyclerView.
    target.resultParentView = Utils.findRequiredView(source, R.id.sv_result, "field 'resultParentView'");
    target.promptParentView = Utils.findRequiredView(source, R.id.ll_prompt, "field 'promptParentView'");
    target.canSearhModuleView = Utils.findRequiredView(source, R.id.ll_module, "field 'canSearhModuleView'");
    target.rvModule = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rvModule'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llResultTitle = null;
    target.resultParentView = null;
    target.promptParentView = null;
    target.canSearhModuleView = null;
    target.rvModule = null;
  }
}
