/*
 * Binds the bottom tab row, the page container and a big card view of the main screen onto the
 * target, and clears them again on unbind. It sets no click listeners, so unbind only nulls
 * fields.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, the lookup runs over the window's decor view, so the content view must
    // be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.llTabParent = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llTabParent'", LinearLayout.class);
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.vp, "field 'pagerContainer'", EpointViewPager.class);
    target.bcv = Utils.findRequiredViewAsType(source, R.id.card_view_big_card_container_root, "field 'bcv'", BigCardView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTabParent = null;
    target.pagerContainer = null;
    target.bcv = null;
  }
}
