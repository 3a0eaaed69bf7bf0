/*
 * A text view that shows a stored raw string while a finger is down and its formatted form after
 * release or cancel. dispatchTouchEvent consumes every touch without calling super, so the view's
 * own touch and click handling never runs. formatText here applies only two conversions.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.platform.log.LogFacade;

public class SafeTextView extends AppCompatTextView {

    public SafeTextView(Context context) {
        super(context);
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public SafeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both overrides only delegate to the superclass.
     */
    @Override
    public CharSequence getText() {
        return super.getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private long downTime = 0;
    private long upTime = 0;
    private String realText = "";

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                LogFacade.debug(() -> "abc-test:ACTION_DOWN"+realText);

                setText(realText);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                LogFacade.debug(() -> "abc-test:ACTION_UP"+formatText(realText));
                setText(formatText(realText));
                // A press held longer than 500 ms resets both timestamps and clears the pressed
                // state; shorter presses keep them.
                if ((upTime - downTime) > 500) {
                    //超时
                    downTime = 0;
                    upTime = 0;
                    setPressed(false);
                    break;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only stores the value; the displayed text changes on the next touch.
     */
    public void setRealText(String realText) {
        this.realText = realText;
    }


    /**
     * The first matching check wins; other text is returned as is.
     */
    public String formatText(String realText) {
        if (PhoneNumberUtil.isKindOne(realText)) {
            return PhoneNumberUtil.convertKindOne(realText);
        }

        if (PhoneNumberUtil.isKindTwo(realText)) {
            return PhoneNumberUtil.convertKindTwo(realText);
        }
        return realText;
    }

}
