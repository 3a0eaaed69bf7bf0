/*
 * A text view with one compound icon on a side chosen by a number, and an optional press effect
 * that dims it while touched. The six-argument constructor sets the text, wrap-content
 * LinearLayout params kept for getMyLayoutParams, and the icon. setDrawable loads the drawable,
 * gives it bounds and places it; setClickAnimation turns on the dimming in onTouchEvent and makes
 * the view clickable.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * 带图标的文字，按下时变暗
 */
public class DrawableText extends AppCompatTextView {
    /**
     * Set only by the six-argument constructor; the other constructors leave it null, and
     * getMyLayoutParams then returns null.
     */
    private LinearLayout.LayoutParams layoutParams;
    private boolean clickAnimation = false;

    public DrawableText(Context context) {
        super(context);
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param text   文字
     * @param id     图片资源
     * @param type   图片位置 1，上；2，左；3，右；4，下
     */
    public DrawableText(Context context, String text, int id, int type, int width, int height) {
        super(context);
        setText(text);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setDrawable(id, type, width, height);
    }

    public LinearLayout.LayoutParams getMyLayoutParams() {
        return layoutParams;
    }

    public void setDrawable(int id, int type) {
        setDrawable(id, type, -1, -1);
    }

    /**
     * 根据图片资源与位置设置图标，宽高为 -1 时取图片本身大小
     */
    public void setDrawable(int id, int type, int width, int height) {
        // A zero or negative resource id leaves the current icons unchanged.
        if (id <= 0) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        // Both sizes must differ from -1 to be used; for example (40, -1) falls back to the
        // intrinsic size of the image.
        if (width != -1 && height != -1) {
            // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set
            // before it or the icon has no size.
            drawable.setBounds(0, 0, width, height);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The arguments go left, top, right, bottom, so type 2 fills the first slot; for example
        // type 3 puts the icon on the right, and any type outside 1 to 4 removes all four icons.
        setCompoundDrawables(type == 2 ? drawable : null, type == 1 ? drawable : null,
                type == 3 ? drawable : null, type == 4 ? drawable : null);
    }

    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
        // Made clickable so the view keeps receiving the touch sequence after ACTION_DOWN and gets
        // the UP or CANCEL that restores the alpha.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickAnimation) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // CANCEL restores the alpha too, so a touch that slides off or is taken by a
                // parent does not leave the view dimmed.
                setAlpha(1.0f);
            }
        }
        // The event still goes to the text view, so clicks and other touch handling work as usual.
        return super.onTouchEvent(event);
    }
}
