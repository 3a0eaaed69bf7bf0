/*
 * Abstract CardView base for the grid-style cards that adds no behaviour of its own and passes
 * each of its four constructor forms straight to CardView; the subclasses here build their content
 * by overriding CardView's initBody.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.quaralia.ui.widget.card.CardView;

/**
 * 栅格显示应用
 */
public abstract class AbsGridCardView extends CardView {

    public AbsGridCardView(Context context) {
        super(context);
    }

    public AbsGridCardView(Context context, @StyleRes int styleResId) {
        super(context, styleResId);
    }

    public AbsGridCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGridCardView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
