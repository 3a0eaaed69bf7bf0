/*
 * A RecyclerView whose height can be capped: the cap comes from the maxHeight styleable attribute
 * or from setmMaxHeight. onMeasure turns a positive cap into an AT_MOST height spec, and a cap of
 * zero or less leaves measuring unchanged.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // The current field value (0 on a fresh view) is the default, so a missing attribute means
        // no cap; match_parent and wrap_content come back as negative constants, which also mean
        // no cap.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // Replacing the parent's spec lets the list wrap its content but never grow past, for
            // example, 300 px, whatever height the parent offered.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public int getmMaxHeight() {
        return maxHeight;
    }

    public void setmMaxHeight(int mMaxHeight) {
        this.maxHeight = mMaxHeight;
        invalidate();
    }
}
