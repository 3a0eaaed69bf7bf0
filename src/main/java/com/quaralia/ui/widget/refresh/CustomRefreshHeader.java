/*
 * Draws the pull-to-refresh header for a SmartRefreshLayout, with a text label that follows the
 * drag state and an icon whose frame animation plays while refreshing. onStateChanged sets the
 * text for each state and starts the animation on Refreshing, storing it in loadingAnimation, and
 * onFinish stops it afterwards.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    private TextView titleText;
    private ImageView refreshingIcon;
    /**
     * Set in onStateChanged on Refreshing from the icon's drawable, which the constructor assigns
     * once, so each refresh restarts the same drawable.
     */
    private AnimationDrawable loadingAnimation;

    public CustomRefreshHeader(Context context) {
        super(context, null);
    }

    /**
     * CustomRefreshLayout creates headers with this constructor and null attrs, so this is the
     * path that inflates the views.
     */
    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.frm_refresh_header, this);
        titleText = findViewById(R.id.tv_loading);
        refreshingIcon = findViewById(R.id.iv_refreshing);
        refreshingIcon.setImageResource(R.drawable.frm_refreshing);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header along with the content as it is pulled.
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
        // Stops only a running animation, and returning 0 adds no delay before the layout retracts
        // the header.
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
        switch (newState) {
            // None and PullDownToRefresh share the pull prompt, so after a reset the label is
            // ready for the next pull.
            case None:
            case PullDownToRefresh:
                titleText.setText(AppContext.getApplication().getString(R.string.frm_pull_down_to_refresh));
                break;
            case ReleaseToRefresh:
                titleText.setText(AppContext.getApplication().getString(R.string.frm_release_to_refresh));
                break;
            // Refreshing is the only state that starts the animation; unlisted states, such as the
            // finish states, keep the last text.
            case Refreshing:
                titleText.setText(AppContext.getApplication().getString(R.string.frm_refreshing));
                loadingAnimation = (AnimationDrawable) refreshingIcon.getDrawable();
                loadingAnimation.start();
                break;
            default:
                break;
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
