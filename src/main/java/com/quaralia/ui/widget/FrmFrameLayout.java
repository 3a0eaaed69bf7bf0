/*
 * A FrameLayout with the three usual constructors and no behaviour of its own, so it can be made
 * from XML or in code like any FrameLayout.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 页面中放置状态页、子页面的容器
 */
public class FrmFrameLayout extends FrameLayout {

    public FrmFrameLayout(Context context) {
        super(context);
    }

    public FrmFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrmFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
