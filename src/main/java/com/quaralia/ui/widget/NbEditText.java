/*
 * An AppCompatEditText with the three usual constructors and no behaviour of its own, so it can be
 * made from XML or in code unchanged.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 应用统一样式的输入框
 */
public class NbEditText extends AppCompatEditText {
    public NbEditText(Context context) {
        super(context);
    }

    public NbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
