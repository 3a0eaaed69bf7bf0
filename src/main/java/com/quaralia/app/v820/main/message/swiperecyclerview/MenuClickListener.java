package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.view.View;

/**
 * Receives menu button taps. buttonNumber is the button's index in the list getMenuViews returned.
 */
public interface MenuClickListener {
    /**
     * 菜单按钮点击回调
     *
     * @param contentView  contentView
     * @param position     data 中的位置
     * @param buttonNumber 单侧按钮组中的索引编号
     */
    void onClick(View contentView, int position, int buttonNumber);
}
