/*
 * Binds the settings screen's views to the activity and sends clicks on five rows to its
 * onViewClicked method. The constructor finds each view by id and stores the ones the activity
 * keeps as fields. It also keeps its own reference to each clickable view so that unbind can
 * detach the listeners. unbind nulls the activity's fields and these references, and a second call
 * throws IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class OtherSettingActivity_ViewBinding implements Unbinder {
  private OtherSettingActivity target;

  /**
   * Clickable views are held here even where the activity has no field for them, because unbind
   * needs them to remove the listeners.
   */
  private View llMsgView;

  private View llNoticeView;

  private View llPhoneView;

  private View llvPhoneView;

  private View llClearCacheView;

  public OtherSettingActivity_ViewBinding(final OtherSettingActivity target, View source) {
    this.target = target;

    View view;
    // ll_msg is both a field and a click source, so it is looked up once and then cast; castView
    // throws if it is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_msg, "field 'llMsg' and method 'onViewClicked'");
    target.llMsg = Utils.castView(view, R.id.ll_msg, "field 'llMsg'", LinearLayout.class);
    llMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on unchanged, so one onViewClicked serves all five rows and
        // has to tell them apart from v.
        target.onViewClicked(v);
      }
    });
    target.tvClearCache = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache, "field 'tvClearCache'", TextView.class);
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    // ll_notice, ll_phone, llv_phone and ll_clear_cache are bound for clicks only, and the
    // activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.ll_notice, "method 'onViewClicked'");
    llNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onViewClicked'");
    llPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llv_phone, "method 'onViewClicked'");
    llvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "method 'onViewClicked'");
    llClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    OtherSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMsg = null;
    target.tvClearCache = null;
    target.tvCache = null;

    // Each listener is removed before its reference is dropped, so the row no longer calls into
    // the released activity.
    llMsgView.setOnClickListener(null);
    llMsgView = null;
    llNoticeView.setOnClickListener(null);
    llNoticeView = null;
    llPhoneView.setOnClickListener(null);
    llPhoneView = null;
    llvPhoneView.setOnClickListener(null);
    llvPhoneView = null;
    llClearCacheView.setOnClickListener(null);
    llClearCacheView = null;
  }
}
