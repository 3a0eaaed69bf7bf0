/*
 * Supplies a refresh container whose one-argument header and footer setters always install a fresh
 * CustomRefreshHeader and CustomRefreshFooter, built with null attributes. Once these are
 * installed, the layout calls into them through the RefreshHeader and RefreshFooter callbacks.
 * State changes reach their onStateChanged methods, and finishing a refresh or load reaches their
 * onFinish. The three-argument setters can still install any other header or footer, and whichever
 * was set last is what the getters return.
 */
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * SmartRefreshLayout subclass. Apart from setRefreshHeader(RefreshHeader) and setRefreshFooter(RefreshFooter), every override only calls super with
 * the same arguments and returns its result unchanged.
 */
public class CustomRefreshLayout extends SmartRefreshLayout {
    public CustomRefreshLayout(Context context) {
        super(context);
    }

    /**
     * Used when the layout is inflated from XML, and the attributes go to SmartRefreshLayout as
     * given.
     */
    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Always installs the custom header, ignoring the one passed in.
    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        // The argument, even null, is dropped and a new CustomRefreshHeader is built on each call,
        // so calling this twice replaces the first custom header with a second one; null attrs
        // selects the constructor that inflates the views.
        return super.setRefreshHeader(new CustomRefreshHeader(getContext(), null));
    }

    // Always installs the custom footer, ignoring the one passed in.
    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        // A new CustomRefreshFooter starts with noMoreData false, so a no-more-data state set on
        // the previous footer does not carry over to the one built here.
        return super.setRefreshFooter(new CustomRefreshFooter(getContext(), null));
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        // Pairs with finishRefresh: an installed CustomRefreshHeader keeps animating from the
        // Refreshing state until a finish call reaches its onFinish.
        return super.setOnRefreshListener(listener);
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
    protected boolean startFlingIfNeed(float vy) {
        return super.startFlingIfNeed(vy);
    }

    @Override
    protected boolean interceptAnimatorByAction(int translationY) {
        return super.interceptAnimatorByAction(translationY);
    }

    @Override
    protected void notifyStateChanged(com.scwang.smartrefresh.layout.constant.RefreshState state) {
        // State changes passed here are what reach the header's and footer's onStateChanged;
        // CustomRefreshHeader reacts to None, PullDownToRefresh, ReleaseToRefresh and Refreshing,
        // while CustomRefreshFooter reacts only to Loading and only while its noMoreData flag is
        // false.
        super.notifyStateChanged(state);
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
    protected void setViceState(com.scwang.smartrefresh.layout.constant.RefreshState state) {
        super.setViceState(state);
    }

    @Override
    protected boolean isEnableTranslationContent(boolean forward, RefreshInternal finished) {
        return super.isEnableTranslationContent(forward, finished);
    }

    @Override
    protected boolean isEnableRefreshOrLoadMore(boolean boost) {
        return super.isEnableRefreshOrLoadMore(boost);
    }

    @Override
    protected ValueAnimator animSpinner(int dist, int way, Interpolator interpolator, int duration) {
        return super.animSpinner(dist, way, interpolator, duration);
    }

    @Override
    protected void animSpinnerBounce(float vy) {
        super.animSpinnerBounce(vy);
    }

    @Override
    protected void overSpinner() {
        super.overSpinner();
    }

    @Override
    protected void moveSpinnerInfinitely(float vy) {
        super.moveSpinnerInfinitely(vy);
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
    public RefreshLayout setHeaderMaxDragRate(float percent) {
        return super.setHeaderMaxDragRate(percent);
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean notifyDataChange) {
        return super.setEnableLoadMore(notifyDataChange);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean success) {
        return super.setEnableRefresh(success);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // A CustomRefreshHeader answers the finish in onFinish by stopping its animation.
        return super.finishRefresh(success);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // With a CustomRefreshFooter, its onFinish stops the animation started on Loading.
        return super.finishLoadMore(success);
    }

    /**
     * Unlike setRefreshHeader(RefreshHeader) above, this overload forwards the given header, width and height unchanged
     * without substituting CustomRefreshHeader.
     */
    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header, int width, int height) {
        // The header set here stays until the one-argument setter is called again, which swaps in
        // a new CustomRefreshHeader.
        return super.setRefreshHeader(header, width, height);
    }

    /**
     * Unlike setRefreshFooter(RefreshFooter) above, this overload forwards the given footer unchanged without substituting
     * CustomRefreshFooter.
     */
    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer, int width, int height) {
        // Use this overload to keep a specific footer, since the one-argument setter would replace
        // it with a new CustomRefreshFooter.
        return super.setRefreshFooter(footer, width, height);
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        // Returns a CustomRefreshFooter only if the one-argument setter ran last; after the
        // three-argument setter it is the footer passed there, so a cast needs a type check.
        return super.getRefreshFooter();
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        // Likewise this is a CustomRefreshHeader only when the one-argument setter was the last
        // header call.
        return super.getRefreshHeader();
    }

    @Override
    public com.scwang.smartrefresh.layout.constant.RefreshState getState() {
        return super.getState();
    }

    @Override
    public ViewGroup getLayout() {
        return super.getLayout();
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener listener) {
        return super.setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener onRefreshLoadMoreListener) {
        return super.setOnRefreshLoadMoreListener(onRefreshLoadMoreListener);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean success) {
        // A CustomRefreshFooter shows the end icon and end text for true, and the refreshing icon
        // and text for false, in its own setNoMoreData.
        return super.setNoMoreData(success);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return super.finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return super.finishLoadMore();
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return super.finishRefresh(delayed);
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean success) {
        return super.setEnableOverScrollDrag(success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        // noMoreData is a boxed Boolean here, so null can be passed, unlike the primitive flag of
        // finishLoadMore(int, boolean, boolean).
        return super.finishRefresh(delayed, success, noMoreData);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        // If this leaves a CustomRefreshFooter flagged with no more data, reaching Loading no
        // longer starts its animation.
        return super.finishLoadMoreWithNoMoreData();
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return super.finishLoadMore(delayed);
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean success) {
        return super.setEnableNestedScroll(success);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        return super.finishLoadMore(delayed, success, noMoreData);
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        return super.finishRefreshWithNoMoreData();
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        // Setting a CustomRefreshFooter back to data-available restores the refreshing icon and
        // text, and Loading starts its animation again.
        return super.resetNoMoreData();
    }
}
