/*
 * Finds the icon, two tip texts, the out button and the container of other ways on a login-ways
 * tip screen, and assigns them to the target. Clicks on the out button go to the target's
 * onViewClicked. unbind clears every bound field and the listener, and throws if the bindings were
 * already cleared.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginWaysTipActivity_ViewBinding implements Unbinder {
  private LoginWaysTipActivity target;

  private View btnOutView;

  public LoginWaysTipActivity_ViewBinding(final LoginWaysTipActivity target, View source) {
    this.target = target;

    View view;
    target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
    target.tvTipTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip_title, "field 'tvTipTitle'", TextView.class);
    target.tvTipChoose = Utils.findRequiredViewAsType(source, R.id.tv_tip_choose, "field 'tvTipChoose'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_out, "field 'btnOut' and method 'onViewClicked'");
    target.btnOut = Utils.castView(view, R.id.btn_out, "field 'btnOut'", QMUIRoundButton.class);
    btnOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // If this lookup throws, nothing is rolled back: the out button keeps its listener and the
    // earlier fields stay set.
    target.llOtherWaysContainer = Utils.findRequiredViewAsType(source, R.id.ll_other_ways_container, "field 'llOtherWaysContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginWaysTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleIcon = null;
    target.tvTipTitle = null;
    target.tvTipChoose = null;
    target.btnOut = null;
    target.llOtherWaysContainer = null;

    // Uses the saved view rather than target.btnOut, which was nulled just above.
    btnOutView.setOnClickListener(null);
    btnOutView = null;
  }
}
