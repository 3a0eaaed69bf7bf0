package com.quaralia.ui.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.f_2;
import com.scwang.smartrefresh.layout.a.g_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d_2;
import com.scwang.smartrefresh.layout.c.e_2;

/**
 * SmartRefreshLayout subclass. Apart from a(g_2) and a(f_2), every override only calls super with
 * the same arguments and returns its result unchanged.
 */
public class CustomRefreshLayout extends SmartRefreshLayout {
    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Always installs the custom header, ignoring the one passed in.
    @Override
    public j a(g_2 header) {
        // The header argument is ignored, even when null, and a new CustomRefreshHeader is built
        // on every call. The two-argument constructor is used with null attrs because only that
        // constructor inflates the layout and binds the views.
        return super.a(new CustomRefreshHeader(getContext(), null));
    }

    // Always installs the custom footer, ignoring the one passed in.
    @Override
    public j a(f_2 footer) {
        // The footer argument is ignored and a new CustomRefreshFooter is built on every call. The
        // two-argument constructor is chosen because it is the one that inflates and binds the
        // footer's views.
        return super.a(new CustomRefreshFooter(getContext(), null));
    }

    @Override
    public j a(d_2 listener) {
        return super.a(listener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected boolean a(float vy) {
        return super.a(vy);
    }

    @Override
    protected boolean a(int translationY) {
        return super.a(translationY);
    }

    @Override
    protected void a(com.scwang.smartrefresh.layout.b.b_2 state) {
        super.a(state);
    }

    @Override
    protected void setStateDirectLoading(boolean checkNoMoreData) {
        super.setStateDirectLoading(checkNoMoreData);
    }

    @Override
    protected void setStateLoading(boolean checkNoMoreData) {
        super.setStateLoading(checkNoMoreData);
    }

    @Override
    protected void setStateRefreshing(boolean checkNoMoreData) {
        super.setStateRefreshing(checkNoMoreData);
    }

    @Override
    protected void setViceState(com.scwang.smartrefresh.layout.b.b_2 state) {
        super.setViceState(state);
    }

    @Override
    protected boolean a(boolean forward, h finished) {
        return super.a(forward, finished);
    }

    @Override
    protected boolean a(boolean boost) {
        return super.a(boost);
    }

    @Override
    protected ValueAnimator a(int dist, int way, Interpolator interpolator, int duration) {
        return super.a(dist, way, interpolator, duration);
    }

    @Override
    protected void b(float vy) {
        super.b(vy);
    }

    @Override
    protected void a() {
        super.a();
    }

    @Override
    protected void c(float vy) {
        super.c(vy);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    public int getNestedScrollAxes() {
        return super.getNestedScrollAxes();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onNestedPreScroll(View target, int dxConsumed, int dyConsumed, int[] consumed) {
        super.onNestedPreScroll(target, dxConsumed, dyConsumed, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return super.isNestedScrollingEnabled();
    }

    @Override
    public j d(float percent) {
        return super.d(percent);
    }

    @Override
    public j b(boolean notifyDataChange) {
        return super.b(notifyDataChange);
    }

    @Override
    public j c(boolean success) {
        return super.c(success);
    }

    @Override
    public j d(boolean success) {
        return super.d(success);
    }

    @Override
    public j e(boolean success) {
        return super.e(success);
    }

    /**
     * Unlike a(g_2) above, this overload forwards the given header, width and height unchanged
     * without substituting CustomRefreshHeader.
     */
    @Override
    public j a(g_2 header, int width, int height) {
        return super.a(header, width, height);
    }

    /**
     * Unlike a(f_2) above, this overload forwards the given footer unchanged without substituting
     * CustomRefreshFooter.
     */
    @Override
    public j a(f_2 footer, int width, int height) {
        return super.a(footer, width, height);
    }

    @Override
    public f_2 getRefreshFooter() {
        return super.getRefreshFooter();
    }

    @Override
    public g_2 getRefreshHeader() {
        return super.getRefreshHeader();
    }

    @Override
    public com.scwang.smartrefresh.layout.b.b_2 getState() {
        return super.getState();
    }

    @Override
    public ViewGroup getLayout() {
        return super.getLayout();
    }

    @Override
    public j a(com.scwang.smartrefresh.layout.c.b_2 listener) {
        return super.a(listener);
    }

    @Override
    public j a(e_2 onRefreshLoadMoreListener) {
        return super.a(onRefreshLoadMoreListener);
    }

    @Override
    public j f(boolean success) {
        return super.f(success);
    }

    @Override
    public j b() {
        return super.b();
    }

    @Override
    public j c() {
        return super.c();
    }

    @Override
    public j b(int delayed) {
        return super.b(delayed);
    }

    @Override
    public j g(boolean success) {
        return super.g(success);
    }

    /**
     * This overload takes a boxed Boolean, so noMoreData may be null. It is passed to super as is,
     * and the primitive boolean overload below is a separate method.
     */
    @Override
    public j a(int delayed, boolean success, Boolean noMoreData) {
        return super.a(delayed, success, noMoreData);
    }

    @Override
    public j d() {
        return super.d();
    }

    @Override
    public j c(int delayed) {
        return super.c(delayed);
    }

    @Override
    public j h(boolean success) {
        return super.h(success);
    }

    /**
     * This is the primitive boolean form of the overload above. The arguments are forwarded
     * unchanged.
     */
    @Override
    public j a(int delayed, boolean success, boolean noMoreData) {
        return super.a(delayed, success, noMoreData);
    }

    @Override
    public j e() {
        return super.e();
    }

    @Override
    public j f() {
        return super.f();
    }
}
