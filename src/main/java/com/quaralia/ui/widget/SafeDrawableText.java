/*
 * A text view that places one sized compound drawable on a chosen side, can dim itself while
 * pressed, and throttles clicks by turning itself unclickable for 500 ms after each click. It can
 * also hold a raw string. When formatText changes that string, dispatchTouchEvent swaps between
 * raw and formatted text and consumes the touch itself, so normal click handling does not run in
 * that case.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.quaralia.core.util.text.PhoneNumberUtil;

public class SafeDrawableText extends AppCompatTextView implements View.OnClickListener
{

    public SafeDrawableText(Context context) {
        super(context);
    }

    public SafeDrawableText(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public SafeDrawableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据DrawableId与位置获取Drawable并设置
     *
     * @param id   图片资源
     * @param type 图片位置 1，上；2，左；3，右；4，下
     */
    public void setDrawableResource(int id, int type, int width, int height) {
        // Ids of 0 or below are skipped, so an unset resource changes nothing.
        if (id > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), id);
            setDrawableAt(drawable, type, width, height);
        }
    }

    /**
     * 获取Drawable并设置
     */
    public void setDrawableAt(Drawable drawable, int position, int width, int height) {
        // If either dimension is -1, the drawable's minimum size is used instead.
        // setCompoundDrawables draws only with explicit bounds.
        if (width != -1 && height != -1) {
            drawable.setBounds(0, 0, width, height);
        } else {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // Each branch passes null for the other three sides, so a call replaces any drawable set
        // earlier. A position outside 1 to 4 leaves the view unchanged. Note that 2 is left and 3
        // is right.
        if (position == 1) {
            setCompoundDrawables(null, drawable, null, null);
        } else if (position == 3) {
            setCompoundDrawables(null, null, drawable, null);
        } else if (position == 2) {
            setCompoundDrawables(drawable, null, null, null);
        } else if (position == 4) {
            setCompoundDrawables(null, null, null, drawable);
        }
    }


    private LinearLayout.LayoutParams layoutParams;

    public LinearLayout.LayoutParams getMyLayoutParams() {
        return layoutParams;
    }

    private boolean clickAnimation = false;

    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
        this.setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the view is unclickable, for example during the 500 ms lockout from onClick, it
        // stays fully opaque instead of dimming.
        if (clickAnimation){
            if (!isClickable()) {
                setAlpha(1.0f);
            } else {
                final int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        setAlpha(0.6f);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        setAlpha(1.0f);
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 防连点处理
     */
    @Deprecated
    public void setSaveClickListener(OnClickListener listener) {
        // Same as setOnClickListener; the throttling comes from onClick, not from this method.
        setOnClickListener(listener);
    }

    private OnClickListener userClickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The view registers itself as the framework listener and keeps the caller's listener
        // aside, so every click passes through onClick first. Passing null leaves only the
        // lockout.
        super.setOnClickListener(this);
        userClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // With clickable off, the framework delivers no clicks until the posted runnable turns it
        // back on 500 ms later, so a double tap reaches the listener once.
        setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickable(true);
            }
        }, 500);
        if (userClickListener != null) {
            userClickListener.onClick(v);
        }
    }

    private long lastDownTime = 0;
    private long lastUpTime = 0;
    private String realText = "";

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recomputed on every event, so a newer setRealText value applies from the next touch.
        // Empty raw text, or text that formatting leaves unchanged, takes the normal dispatch
        // path.
        String formatText = formatText(realText);
        if (TextUtils.isEmpty(realText) || TextUtils.equals(realText, formatText)) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                // The raw text is visible only while the finger is down; ACTION_UP or
                // ACTION_CANCEL switches back to the formatted text.
                setText(realText);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastUpTime = System.currentTimeMillis();
                setText(formatText);
                // Example: a down at 1000 ms and an up at 1700 ms gives 700 > 500, so the
                // timestamps reset and the pressed state is cleared. Either way the formatted text
                // is already back.
                if ((lastUpTime - lastDownTime) > 500) {
                    //超时
                    lastDownTime = 0;
                    lastUpTime = 0;
                    setPressed(false);
                    break;
                }
                break;
            default:
                break;
        }
        // Returning true without calling super keeps the gesture here, so onTouchEvent, the click
        // animation and click listeners do not run while formatting applies.
        return true;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }


    public String formatText(String realText) {

        // The three checks run in order and the first match decides; text matching none is
        // returned unchanged.
        if (PhoneNumberUtil.isKindOne(realText)) {
            return PhoneNumberUtil.convertKindOne(realText);
        }

        if (PhoneNumberUtil.isKindTwo(realText)) {
            return PhoneNumberUtil.convertKindTwo(realText);
        }

        if (PhoneNumberUtil.isKindThree(realText)) {
            return PhoneNumberUtil.convertKindThree(realText);
        }
        return realText;
    }
}
