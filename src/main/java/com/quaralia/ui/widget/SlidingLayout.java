/*
 * Wraps an activity's content so that a horizontal drag starting in the left tenth of the view
 * slides the content right. On release the content either animates back or animates off-screen,
 * and the activity finishes. onInterceptTouchEvent decides when to take the gesture from children
 * and hands its positions to onTouchEvent, which drags by scrolling. Scroller animations drive
 * computeScroll, and dispatchDraw paints a shadow along the content's left edge. A negative
 * scrollX means the content has moved right, and attachToActivity must run before a close can
 * finish the activity.
 */
package com.quaralia.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.quaralia.platform.widget.R;

/**
 * 可通过滑动关闭所在 Activity 的布局
 */

public class SlidingLayout extends FrameLayout {

    /**
     * Every constructor ends here, so the scroller and shadow are always set up.
     */
    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setEnableSlidClose(boolean enableSlidClose) {
        this.enableSlidClose = enableSlidClose;
        if (!enableSlidClose) {
            // Disabling animates any partly slid content back to rest.
            scrollBack();
        }
    }

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Activity activity;
    /**
     * 左侧阴影区域的图片
     */
    private Drawable shadowDrawable;
    /**
     * 左侧阴影区域的宽度
     */
    private int shadowWidth;

    /**
     * 滑动控制类
     */
    private Scroller scroller;

    private void init(Context context) {
        scroller = new Scroller(context);
        // 添加页面边线阴影的显示
        shadowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.frm_left_shadow);
        float density = getResources().getDisplayMetrics().density;
        shadowWidth = (int) density * 5;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor view's first child is reparented into this layout and this layout is added to
        // the decor view, so all content scrolls together.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        //移除DecorView中的第一个childView
        View oldScreen = decorView.getChildAt(0);
        decorView.removeView(oldScreen);
        //添加到当前滑动布局中
        addView(oldScreen);
        //将没有内容的decorView添加到到 activity
        decorView.addView(this);
    }

    //<editor-fold desc="事件拦截">

    private int interceptStartX;
    private int interceptLastX, interceptLastY;

    /**
     * 事件拦截
     * <p>
     * ---------------------拦截规则---------------------
     * 1.down事件，记录初始位置，不拦截
     * <p>
     * 2.move事件，初始位置X坐标小于宽度的1/10
     * 且水平滑动的距离大于当前竖直滑动的距离，则拦截
     * <p>
     * 3.up事件，重置记录的位置，不拦截
     * <p>
     * ---------------------拦截规则---------------------
     */

    private boolean enableSlidClose = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableSlidClose) {
            return super.onInterceptTouchEvent(event);
        }
        boolean intercept = false;
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptStartX = curX;
                interceptLastX = curX;
                interceptLastY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = curX - interceptLastX;
                int deltaY = curY - interceptLastY;
                // Example: on a 1080 px wide view the edge zone is x < 108, so a down at x 50
                // followed by a move of 20 px right and 5 px down is intercepted. The positions
                // are copied into the touch fields because onTouchEvent will not receive the down
                // event.
                if (interceptStartX < (getWidth() / 10) &&
                        Math.abs(deltaX) > Math.abs(deltaY)) {
                    intercept = true;
                    touchStartX = interceptStartX;
                    touchLastX = curX;
                    touchLastY = curY;
                }
                interceptLastX = curX;
                interceptLastY = curY;
                break;
            case MotionEvent.ACTION_UP:
                interceptLastX = 0;
                interceptLastY = 0;
                interceptStartX = 0;
                break;
        }
        return intercept;
    }

    //</editor-fold>

    //<editor-fold desc="拖拽滑动">

    private boolean sliding = false;
    private int touchStartX;
    private int touchLastX, touchLastY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableSlidClose) {
            return super.onTouchEvent(event);
        }
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = curX;
                touchLastX = curX;
                touchLastY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = curX - touchLastX;
                int deltaY = curY - touchLastY;
                if (!sliding && touchStartX < getWidth() / 10 &&
                        Math.abs(deltaX) > Math.abs(deltaY)) {
                    sliding = true;
                }
                if (sliding) {
                    // Recomputed as last minus current, so a rightward drag gives a negative step.
                    // Example: at scrollX -200, a 30 px rightward move scrolls to -230. A 250 px
                    // leftward move would pass 0, so it snaps to 0 and the content never moves
                    // left of its origin.
                    deltaX = touchLastX - (int) event.getX();
                    //未超出 activity 范围就继续滚动
                    if (getScrollX() + deltaX < 0) {
                        scrollBy(deltaX, 0);
                    } else {
                        scrollTo(0, 0);
                    }
                }
                touchLastX = curX;
                touchLastY = curY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                sliding = false;
                touchLastX = 0;
                touchLastY = 0;
                touchStartX = 0;
                // Example: with width 1080, release at scrollX -400 (400 < 540) slides back, while
                // -600 closes.
                if (-getScrollX() < getWidth() / 2) {
                    scrollBack();
                } else {
                    scrollClose();
                }
                break;
        }
        // Always consumes the event so the rest of the gesture keeps coming here.
        return true;
    }

    //</editor-fold>

    //<editor-fold desc="滑动代理">

    @Override
    public void computeScroll() {
        // 需要进一步滑动
        if (scroller.computeScrollOffset()) {
            // Each step applies the scroller's position and requests another frame until the
            // animation ends.
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            //如果移动X大于固定值 ，直接关闭当前页面
            if (-getScrollX() >= getWidth()) {
                // Only the close animation reaches a full width off-screen; the activity then
                // finishes with no exit transition.
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="绘制阴影">

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    /**
     * Animates scrollX back to 0 over 300 ms; the invalidate makes computeScroll drive the steps.
     */
    private void scrollBack() {
        // startX, startY 开始滑动的X与Y坐标
        int startX = getScrollX();
        // dx dy 滑动过程中要移动X与Y坐标的增量
        int dx = -getScrollX();
        // duration 滑动持续时间
        scroller.startScroll(startX, 0, dx, 0, 300);
        //触发computeScroll()
        invalidate();
    }

    private void scrollClose() {
        //设定X轴开始的位置
        int startX = getScrollX();
        // Targets a scrollX of -(width + shadowWidth) so the shadow leaves the screen too, which
        // lets the full-width check in computeScroll pass. Example: width 1080, shadow 10 and
        // scrollX -600 give dx -490.
        int dx = -getScrollX() - getWidth() - shadowWidth;
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    //</editor-fold>

    /**
     * 绘制阴影
     */
    private void drawShadow(Canvas canvas) {
        shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
        canvas.save();
        // This canvas follows the scroll offset, so shifting left by shadowWidth puts the shadow
        // just left of the content's edge. It is seen only once the content has slid right.
        canvas.translate(-shadowWidth, 0);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }
}
