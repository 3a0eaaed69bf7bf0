/*
 * Butter Knife binding that fills sixteen FileManageActivity fields from the root view and sets
 * each one to null on unbind. The fields are text labels, a delete button, a view pager, a keyword
 * edit field, images, a frame and a RecyclerView. Only lookups happen here and no click listeners
 * are attached, so unbind has nothing to detach.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbEditText;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public class FileManageActivity_ViewBinding implements Unbinder {
  private FileManageActivity target;

  public FileManageActivity_ViewBinding(FileManageActivity target, View source) {
    this.target = target;

    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selectedcount, "field 'tvSelectedCount'", TextView.class);
    // rlAction and viewSlide use the untyped lookup, so they are plain Views and any widget type
    // in the layout is accepted for them.
    target.rlAction = Utils.findRequiredView(source, R.id.rl_action, "field 'rlAction'");
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    target.tvMedia = Utils.findRequiredViewAsType(source, R.id.tv_media, "field 'tvMedia'", TextView.class);
    target.tvZip = Utils.findRequiredViewAsType(source, R.id.tv_zip, "field 'tvZip'", TextView.class);
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
    // tvSelect, vp and editText require the app's own widget classes named in their lookups; a
    // plain TextView, ViewPager or EditText under these ids would fail the type check.
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", DrawableText.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.btn_del, "field 'deleteBtn'", Button.class);
    target.viewSlide = Utils.findRequiredView(source, R.id.view_slide, "field 'viewSlide'");
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", EpointViewPager.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_key_word, "field 'editText'", NbEditText.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.flOrderList = Utils.findRequiredViewAsType(source, R.id.fl_order_list, "field 'flOrderList'", FrameLayout.class);
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rvOrder'", RecyclerView.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileManageActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same sixteen fields the constructor set, so the activity holds no bound views
    // after unbinding.
    target.tvPrompt = null;
    target.tvSelectedCount = null;
    target.rlAction = null;
    target.tvWord = null;
    target.tvMedia = null;
    target.tvZip = null;
    target.tvOther = null;
    target.tvSelect = null;
    target.deleteBtn = null;
    target.viewSlide = null;
    target.vp = null;
    target.editText = null;
    target.ivRight = null;
    target.flOrderList = null;
    target.rvOrder = null;
    target.ivVoice = null;
  }
}
