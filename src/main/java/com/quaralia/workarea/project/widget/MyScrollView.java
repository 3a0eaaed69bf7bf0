/*
 * Makes a NestedScrollView that can stop taking gestures away from its children through setScroll,
 * with taking allowed by default.
 */
package com.quaralia.workarea.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class MyScrollView extends NestedScrollView {

    private boolean scroll = true;

    public boolean isScroll() {
        return scroll;
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When false it never intercepts, so each touch goes to the child views first.
        if (scroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }
}
