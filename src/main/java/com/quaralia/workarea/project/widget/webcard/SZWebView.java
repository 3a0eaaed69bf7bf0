/*
 * Web view that reports the position of its scroll to one registered OnScrollChangeListener.
 * onScrollChanged sorts each scroll into bottom, top or in between and calls the matching
 * callback. onTouchEvent also reports the top when a downward drag ends while the view is already
 * at scroll 0. Both paths log, and both still hand every event to EJSWebView.
 */
package com.quaralia.workarea.project.widget.webcard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.quaralia.ejs.view.webview.EJSWebView;

public class SZWebView extends EJSWebView {

    public SZWebView(Context context) {
        super(context);
    }

    public SZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SZWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    /**
     * Y of the last ACTION_DOWN. It starts at 0, so an ACTION_UP with no earlier down is compared
     * against 0.
     */
    float oldY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下的时候，重新记录oldy
                oldY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // The finger ended lower than it started, which is a downward drag. The callback
                // gets zeros because no scroll offsets are at hand here.
                if (ev.getY() > oldY) {
                    Log.e("\u54c8\u54c81", "\u4e0b\u6ed1");
                    if (getScrollY() == 0 && mOnScrollChangeListener != null) {
                        mOnScrollChangeListener.onPageTop(0,0,0,0);
                    }
                } else {
                    Log.e("\u54c8\u54c81", "\u4e0a\u6ed1");
                }
                break;
        }
        // Passing every event to super keeps normal scrolling and clicks working.
        return super.onTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Compares the rendered content height (getContentHeight times getScale) with the bottom
        // of the visible area, within 1 px. For example, 1000 × 2.0 = 2000 against height 800 +
        // scrollY 1200 = 2000 counts as bottom. Bottom is tested first, so a page that exactly
        // fits at scrollY 0 reports onPageEnd, not onPageTop.
        if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1.0F) {
            Log.e("\u54c8\u54c8", "\u5904\u4e8e\u5e95\u7aef");
            // 底端
            if (mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
            }
        } else if (getScrollY() == 0) {
            Log.e("\u54c8\u54c8", "\u5904\u4e8e\u9876\u7aef");
            // 顶端
            if (mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
            }
        } else {
            Log.e("\u54c8\u54c8", "\u5904\u4e8e\u6ed1\u52a8\u4e2d");
            // 滑动中
            if (mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    public interface OnScrollChangeListener {
        /**
         * 滑动的时候
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);

        /**
         * 滑动到了顶端
         */
        void onPageTop(int l, int t, int oldl, int oldt);

        /**
         * 滑动到了底端
         */
        void onPageEnd(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds a single listener. A new call replaces it, and null stops all callbacks.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }
}
