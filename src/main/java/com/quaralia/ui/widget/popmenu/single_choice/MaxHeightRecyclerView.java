/*
 * A RecyclerView that can cap its own height. The cap comes from the maxHeight XML attribute or
 * from setMaxHeight, and onMeasure enforces it whenever it is positive.
 */
package com.quaralia.ui.widget.popmenu.single_choice;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.platform.widget.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Stays 0, which means no cap, until an attribute or setMaxHeight supplies a positive value.
     */
    private int maxHeight;

    /**
     * This constructor reads no attributes, so the cap stays off until setMaxHeight is called.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // The current field value is the default, so a missing attribute leaves it at 0.
        // getLayoutDimension also accepts match_parent and wrap_content, whose negative values
        // fail the positive check in onMeasure.
        maxHeight = styledAttrs.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        styledAttrs.recycle();
    }

    public void setMaxHeight(int value) {
        maxHeight = value;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced by an AT_MOST spec. With maxHeight 1200 and 1500 px
        // of rows, the view measures 1200 and scrolls; with 800 px of rows it measures 800.
        heightSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
