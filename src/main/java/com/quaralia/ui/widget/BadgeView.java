/*
 * A centred badge with white text on a round background in a normal or a muted colour. Every style
 * method ends in setBadgeColor, which puts a newly built GradientDrawable in place of the
 * background; the show, enabled and disabled variants only forward to the normal and muted styles.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 角标：红底白字显示未读数，免打扰时为灰底
 */
public class BadgeView extends AppCompatTextView {
    private static final int NORMAL_COLOR = Color.parseColor("#F5222D");
    private static final int MUTED_COLOR = Color.parseColor("#BFBFBF");

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setNormalStyle();
    }

    private void setBadgeColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        // A radius of 100 px is larger than half of a typical badge's height, so the ends are
        // fully round, a pill for wide text and a circle for one digit.
        bg.setCornerRadius(100);
        setBackground(bg);
    }

    /** 普通未读样式 */
    public void setNormalStyle() {
        setBadgeColor(NORMAL_COLOR);
    }

    /** 免打扰样式 */
    public void setMutedStyle() {
        setBadgeColor(MUTED_COLOR);
    }

    /**
     * Same as setNormalStyle.
     */
    public void showNormalStyle() {
        setNormalStyle();
    }

    /**
     * Same as setMutedStyle.
     */
    public void showMutedStyle() {
        setMutedStyle();
    }

    public void setEnabledStyle() {
        setNormalStyle();
    }

    public void setDisabledStyle() {
        setMutedStyle();
    }
}
