/*
 * A LinearLayout whose measured width and height are kept between optional minimums and maximums.
 * The bounds are read from XML attributes and can be reassigned later, and each assignment
 * requests a new layout and redraw. Measuring first narrows the incoming specs to the maximums and
 * measures. Then, for each dimension not already exact, it checks the result against the minimum
 * and measures again with an exact minimum if needed. A maximum of 0 turns that cap off, and a
 * minimum of 0 never applies.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.quaralia.app.R

class AdaptiveLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Every bound's setter calls refresh, so assigning the bounds in init also requests a layout.
     */
    var minWidth: Int = 0
        set(value) {
            field = value
            refresh()
        }

    var maxWidth: Int = 0
        set(value) {
            field = value
            refresh()
        }

    var minHeight: Int = 0
        set(value) {
            field = value
            refresh()
        }

    var maxHeight: Int = 0
        set(value) {
            field = value
            refresh()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdaptiveLinearLayout)
        //最小宽度
        minWidth = a.getDimension(R.styleable.AdaptiveLinearLayout_min_width, 0F).toInt()
        //最大宽度
        maxWidth = a.getDimension(R.styleable.AdaptiveLinearLayout_max_width, 0F).toInt()
        //最小高度
        minHeight = a.getDimension(R.styleable.AdaptiveLinearLayout_min_height, 0F).toInt()
        //最大高度
        maxHeight = a.getDimension(R.styleable.AdaptiveLinearLayout_max_height, 0F).toInt()
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val clampWidth = clampMeasureSpec(widthMeasureSpec, maxWidth)
        val clampHeight = clampMeasureSpec(heightMeasureSpec, maxHeight)
        super.onMeasure(clampWidth, clampHeight)
        val applyMinWidth = applyMinWidth(clampWidth)
        val applyMinHeight = applyMinHeight(clampHeight)
        // The second measure pass runs only when a minimum took effect. For example, content 60 px
        // wide under AT_MOST 300 with minWidth 100 is measured again at EXACTLY 100. A minimum
        // above the maximum still wins when the clamped spec was AT_MOST.
        if (clampWidth != applyMinWidth || clampHeight != applyMinHeight) {
            super.onMeasure(applyMinWidth, applyMinHeight)
        }
    }

    /**
     * Only a spec larger than max is changed. AT_MOST 500 with max 300 becomes AT_MOST 300, and
     * EXACTLY or UNSPECIFIED 800 becomes EXACTLY 300. UNSPECIFIED with size 0 is left alone.
     */
    private fun clampMeasureSpec(spec: Int, max: Int): Int {
        var spec = spec
        if (max > 0 && View.MeasureSpec.getSize(spec) > max) {
            spec = when (View.MeasureSpec.getMode(spec)) {
                View.MeasureSpec.AT_MOST -> {
                    View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
                }
                else -> {
                    View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
                }
            }
        }
        return spec
    }

    private fun applyMinWidth(spec: Int): Int {
        var spec = spec
        val widthMode = View.MeasureSpec.getMode(spec)
        if (widthMode != View.MeasureSpec.EXACTLY) {
            // This reads the size from the first super.onMeasure pass, so it must be called after
            // that pass.
            val measuredWidth = measuredWidth
            if (measuredWidth < minWidth) {
                spec = View.MeasureSpec.makeMeasureSpec(minWidth, View.MeasureSpec.EXACTLY)
            }
        }
        return spec
    }

    private fun applyMinHeight(spec: Int): Int {
        val heightMode = View.MeasureSpec.getMode(spec)
        var spec1 = spec
        if (heightMode != View.MeasureSpec.EXACTLY) {
            val measuredHeight = measuredHeight
            if (measuredHeight < minHeight) {
                spec1 = View.MeasureSpec.makeMeasureSpec(minHeight, View.MeasureSpec.EXACTLY)
            }
        }
        return spec1
    }

    private fun refresh() {
        requestLayout()
        invalidate()
    }

}
