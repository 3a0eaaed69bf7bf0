/*
 * Draws the load-more footer for a SmartRefreshLayout, with a text label, a refreshing icon that
 * plays a frame animation, and a second icon for when no data is left. The layout drives it
 * through the RefreshFooter callbacks: onStateChanged starts the animation on Loading and onFinish
 * stops it, and both use the loadingAnimation field. The noMoreData flag, set through
 * setNoMoreData, swaps the icons and text and keeps onStateChanged from starting the animation.
 */
package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.util.AppContext;
import com.quaralia.platform.widget.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefreshFooter extends LinearLayout implements RefreshFooter {

    private TextView loadingText;
    private ImageView refreshingIcon;
    private ImageView noMoreIcon;
    /**
     * Filled from the refreshing icon's drawable when the state becomes Loading, then read by
     * onFinish; the cast needs frm_refreshing to load as an AnimationDrawable.
     */
    private AnimationDrawable loadingAnimation;
    protected boolean noMoreData = false;

    public CustomRefreshFooter(Context context) {
        super(context);
    }

    public CustomRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the same frm_refresh_header layout the header uses, then looks up the label and
        // both icons by id.
        LayoutInflater.from(context).inflate(R.layout.frm_refresh_header, this);
        loadingText = findViewById(R.id.tv_loading);
        refreshingIcon = findViewById(R.id.iv_refreshing);
        noMoreIcon = findViewById(R.id.iv_nomore);
        refreshingIcon.setImageResource(R.drawable.frm_refreshing);
    }

    // Switches between the "no more data" and the loading appearance.
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Assigning only on change ends the same as assigning always, while the views below are
        // updated on every call.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
        }
        if (noMoreData) {
            refreshingIcon.setVisibility(GONE);
            noMoreIcon.setVisibility(VISIBLE);
            loadingText.setText(AppContext.getApplication().getString(R.string.frm_refresh_end));
        } else {
            refreshingIcon.setVisibility(VISIBLE);
            noMoreIcon.setVisibility(GONE);
            loadingText.setText(AppContext.getApplication().getString(R.string.frm_refreshing));
        }
        return true;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the footer along with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Stops only a running animation, and returning 0 asks the layout for no extra delay
        // before it closes the footer.
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        return 0;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // While no more data is flagged, Loading keeps the end text and starts no animation.
        if (!noMoreData) {
            switch (newState) {
                // Loading is the only state handled, and other states keep the current text.
                case Loading:
                    loadingText.setText(AppContext.getApplication().getString(R.string.frm_refreshing));
                    loadingAnimation = (AnimationDrawable) refreshingIcon.getDrawable();
                    loadingAnimation.start();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }
}
