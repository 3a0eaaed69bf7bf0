/*
 * A FrameLayout that, while a listener is set, sends back-key and settings-key presses to that
 * listener and consumes them; all other key events follow the normal dispatch.
 */
package com.quaralia.ejs.h5applets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class KeyEventFixFrameLayout extends FrameLayout {

    /**
     * Null means back and settings keys are dispatched normally.
     */
    protected OnClickListener backPressedListener;

    public KeyEventFixFrameLayout(Context context) {
        super(context);
    }

    public KeyEventFixFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventFixFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 拦截返回键与设置键的按下事件，设置了返回监听时交由监听处理并消费该事件。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is intercepted; the matching ACTION_UP still goes through normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SETTINGS) {
                if (backPressedListener != null) {
                    backPressedListener.onClick(this);
                    return true;
                }
            }
        }
        //其余情况交由默认的事件分发流程处理
        return super.dispatchKeyEvent(event);
    }


    /**
     * Passing null restores normal handling of these keys.
     */
    public void setOnBackPressedListener(OnClickListener listener) {
        backPressedListener = listener;
    }
}
