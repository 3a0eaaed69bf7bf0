/*
 * Adds to the base banner a row of dots, one per item, built in onCreateIndicator and recoloured
 * in setCurrentIndicator. Width, height, gap and corner values are dp numbers turned into pixels
 * only when views are built or recoloured, so a setter takes effect at the next startScroll or
 * page selection. The setters return the subtype for chaining. When a select animation class is
 * set, a new instance of it is made by reflection and played on the dot of the selected page.
 */
package com.quaralia.ui.widget.banner.lib.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.ui.widget.banner.lib.anim.select.IndicatorSelectAnim;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;

/**
 * A banner with a row of dots, one per item; the dot of the current page takes the select colour.
 * Sizes are in dp.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    /**
     * One LinearLayout is kept for the whole life of the banner; only its children are replaced.
     */
    protected LinearLayout mLlIndicators;
    protected float mIndicatorWidth = 6;
    protected float mIndicatorHeight = 6;
    protected float mIndicatorGap = 8;
    protected float mIndicatorCornerRadius = 3;
    protected int mSelectColor = Color.WHITE;
    protected int mUnselectColor = Color.parseColor("#88FFFFFF");
    protected Class<? extends IndicatorSelectAnim> mSelectAnimClass;

    public BaseIndicatorBanner(Context context) {
        this(context, false);
    }

    public BaseIndicatorBanner(Context context, boolean overlap) {
        super(context, overlap);
        mLlIndicators = new LinearLayout(context);
        mLlIndicators.setOrientation(LinearLayout.HORIZONTAL);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setIndicatorWidth(float width) {
        mIndicatorWidth = width;
        return self();
    }

    public T setIndicatorHeight(float height) {
        mIndicatorHeight = height;
        return self();
    }

    public T setIndicatorGap(float gap) {
        mIndicatorGap = gap;
        return self();
    }

    public T setIndicatorCornerRadius(float radius) {
        mIndicatorCornerRadius = radius;
        return self();
    }

    public T setIndicatorSelectColor(int color) {
        mSelectColor = color;
        return self();
    }

    public T setIndicatorUnselectColor(int color) {
        mUnselectColor = color;
        return self();
    }

    public T setSelectAnimClass(Class<? extends IndicatorSelectAnim> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return self();
    }

    @Override
    public View onCreateIndicator() {
        // Clearing first keeps a repeated startScroll from adding a second set of dots.
        mLlIndicators.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(mIndicatorWidth), dp2px(mIndicatorHeight));
            // Only the dots after the first get a left margin; with 3 items, width 6 and gap 8 the
            // row is 6 + 8 + 6 + 8 + 6 = 34 dp wide.
            lp.leftMargin = i == 0 ? 0 : dp2px(mIndicatorGap);
            mLlIndicators.addView(dot, lp);
        }
        // A view that still has a parent cannot be added elsewhere, so it is taken out of a
        // LinearLayout parent before being returned.
        if (mLlIndicators.getParent() instanceof LinearLayout) {
            ((LinearLayout) mLlIndicators.getParent()).removeView(mLlIndicators);
        }
        return mLlIndicators;
    }

    @Override
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < mLlIndicators.getChildCount(); i++) {
            // Each dot gets its own new drawable on every call, so colours set for one dot never
            // show on another.
            GradientDrawable dot = new GradientDrawable();
            dot.setCornerRadius(dp2px(mIndicatorCornerRadius));
            dot.setColor(i == position ? mSelectColor : mUnselectColor);
            View view = mLlIndicators.getChildAt(i);
            view.setBackground(dot);
            // A position outside the row leaves every dot in the unselect colour and plays no
            // animation.
            if (i == position && mSelectAnimClass != null) {
                try {
                    // The class needs a public no-argument constructor; if it cannot be made, the
                    // error is printed and the dot only changes colour.
                    mSelectAnimClass.newInstance().playOn(view);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
