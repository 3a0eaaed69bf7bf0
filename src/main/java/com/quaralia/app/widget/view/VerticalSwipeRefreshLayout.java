/*
 * SwipeRefreshLayout that stops intercepting a touch once it has moved far enough sideways,
 * leaving horizontal gestures to its children.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;

    public int getmTouchSlop() {
        return touchSlop;
    }

    private float prevX;

    public float getmPrevX() {
        return prevX;
    }

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded only on press, so later moves measure the total drift from the press
                // point.
                prevX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - prevX);

                // An extra 60 px over the slop: with a slop of 24 px, a move more than 84 px
                // sideways from the press is not intercepted, whatever the vertical distance.
                if (xDiff > touchSlop + 60) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
