/*
 * Six-slot code entry widget: a hidden EditText holds the typed text, and after each change a
 * TextWatcher copies one character into each of six TextViews and slides a blinking cursor view
 * under the next empty slot. Cursor x-positions are computed once, shortly after construction,
 * from the measured width, and a CountDownTimer toggles cursor visibility every 600 ms. Reaching
 * six characters stops the blink and hides the cursor, and an optional listener hears onComplete
 * or onIncomplete on each change. The timer is cancelled on detach and restarted on attach.
 */
package com.quaralia.app.widget.verifycode;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.log.LogFacade;

public class VerifyCodeView extends RelativeLayout {
    public final EditText editText;
    /**
     * Set when six characters are in and the timer is cancelled; it is cleared when input drops
     * below six, the only point where afterTextChanged restarts the timer.
     */
    private boolean isHide = false;
    public final View cursor;
    public final TextView[] tvDigits;
    /**
     * Cursor translationX for each slot, zero until the delayed runnable below fills it.
     */
    private final int[] positions;
    /**
     * Null until the first text change; getInputContent and getEditContent both return it.
     */
    private String inputContent;
    private int length;
    public final CountDownTimer blinkTimer;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void onComplete();

        void onIncomplete();
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.wpl_verify_code_layout, this);
        tvDigits = new TextView[6];
        positions = new int[6];
        cursor = findViewById(R.id.cursor);
        tvDigits[0] = findViewById(R.id.tv_0);
        tvDigits[1] = findViewById(R.id.tv_1);
        tvDigits[2] = findViewById(R.id.tv_2);
        tvDigits[3] = findViewById(R.id.tv_3);
        tvDigits[4] = findViewById(R.id.tv_4);
        tvDigits[5] = findViewById(R.id.tv_5);
        editText = findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);
        // Posted 10 ms later so the layout has a measured width to divide among the six slots.
        cursor.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int digitWidth = DensityUtil.dpToPx(context, 46.0F);
                // Spare width shared between five gaps, e.g. if 46dp converts to 138 px and the
                // view is 1000 px wide, gap = (1000 - 828) / 5 = 34 with integer division.
                final int gap = (getMeasuredWidth() - digitWidth * 6) / 5;
                for (int i = 0; i < 6; i++) {
                    // Centre of slot i: with the numbers above, slot 0 sits at 69 and slot 1 at
                    // 207 + 34 = 241.
                    positions[i] = (i * 2 + 1) * digitWidth / 2 + i * gap;
                }
                cursor.animate().translationX(positions[0]).setDuration(1).start();
            }
        }, 10);
        // A Long.MAX_VALUE duration makes the countdown effectively endless, so only onTick
        // matters.
        blinkTimer = new CountDownTimer(Long.MAX_VALUE, 600) {
            @Override
            public void onTick(long millisUntilFinished) {
                cursor.setVisibility(cursor.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFinish() {

            }
        };
        blinkTimer.start();
        setupTextWatcher();
    }

    public String getInputContent() {
        return inputContent;
    }

    public int getLength() {
        return length;
    }

    public int[] getPositions() {
        return positions;
    }

    public boolean getIsHide() {
        return isHide;
    }

    public InputCompleteListener getInputCompleteListener() {
        return inputCompleteListener;
    }

    public void setupTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable eidtable) {
                inputContent = editText.getText().toString();
                length = inputContent.length();
                if (length < 6) {
                    if (isHide) {
                        blinkTimer.start();
                        isHide = false;
                    }
                    // length is 0 to 5 here, so it indexes positions in range and puts the cursor
                    // under the first empty slot.
                    cursor.animate().translationX(positions[length]).setDuration(0).start();
                } else {
                    blinkTimer.cancel();
                    cursor.setVisibility(View.GONE);
                    isHide = true;
                }
                // Fires on every change, so onComplete repeats if the text changes while staying
                // at six or more characters.
                if (inputCompleteListener != null) {
                    if (length >= 6) {
                        inputCompleteListener.onComplete();
                    } else {
                        inputCompleteListener.onIncomplete();
                    }
                }
                // Characters past the sixth are never shown, and slots at or beyond length are
                // cleared so deletions empty them.
                for (int i = 0; i < 6; i++) {
                    if (i < length) {
                        tvDigits[i].setText(String.valueOf(inputContent.charAt(i)));
                    } else {
                        tvDigits[i].setText("");
                    }
                }
            }

        });
    }

    /**
     * 向验证码输入框里面自动填充验证码
     * /清空验证码
     *
     * @param text
     */
    public void setInputText(Activity activity, String text) {

        if (activity != null) {
            LogFacade.verbose(activity::toString);
        }
        editText.setText(text);
        // Clearing the code with null or empty text also opens the soft keyboard; any setText runs
        // the watcher above, updating slots and the listener.
        if (TextUtils.isEmpty(text)) {
            DeviceUtil.showSoftInput(editText);
        }

    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return inputContent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Blinking resumes on reattach unless six characters are already entered.
        if (!isHide) {
            // Cancelling before start keeps the countdown started in the constructor from being
            // scheduled a second time.
            blinkTimer.cancel();
            blinkTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from toggling the cursor while the view is off screen.
        blinkTimer.cancel();
    }
}
