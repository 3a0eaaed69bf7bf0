/*
 * An EditText that limits input length with a LengthFilter and draws a "current/max" counter
 * inside its right edge. The limit and the counter's color and font size come from XML attributes.
 * On the first draw, the end padding grows by the counter's width plus 16 dp, so typed text stops
 * short of the counter.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.app.v820.util.dpToPx

open class LimitEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint()
    private var paddingApplied = false

    /**
     * 最大长度
     */
    var maxlength: Int = 0
        set(value) {
            field = value
            // A value of 0 or more replaces the whole filter array with one LengthFilter, which
            // drops any other filters. A negative value removes only the length filters.
            filters = if (value >= 0) {
                arrayOf(InputFilter.LengthFilter(value))
            } else {
                filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray()
            }
            requestLayout()
            invalidate()
        }
    private var promptColor: Int = 0
    private var promptFontSize = 0f

    init {
        paint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LimitEditText)
        // When the attribute is absent, the default limit comes from the groupname_length_limit
        // integer resource.
        maxlength = ta.getInt(
            R.styleable.LimitEditText_max_input_num,
            resources.getInteger(R.integer.groupname_length_limit)
        )
        promptColor =
            ta.getColor(
                R.styleable.LimitEditText_prompt_font_color,
                ContextCompat.getColor(context, R.color.gray_8A8F99)
            )
        promptFontSize = ta.getDimension(R.styleable.LimitEditText_prompt_font_size, 10F)
        ta.recycle()
        if (maxlength >= 0) {
            filters = arrayOf(InputFilter.LengthFilter(maxlength))
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // For example, 5 characters with maxlength 20 give "5/20".
        val hint = "${text?.length}/${maxlength}"
        val bounds = measureText(hint)
        val width = bounds.first
        val height = bounds.second
        // The padding is sized only once, from the counter text present at the first draw.
        if (!paddingApplied) {
            val paddingStart = if (paddingStart > 0) paddingStart else paddingLeft
            val paddingEnd =
                ((if (paddingEnd > 0) paddingEnd else paddingRight) + width + 16f.dpToPx()).toInt()
            setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            paddingApplied = true
        }
        super.onDraw(canvas)
        canvas?.run {
            save()
            // Shifting by the scroll offset keeps the counter fixed in the visible area while the
            // content scrolls. The counter sits 10 dp from the right edge and is vertically
            // centered, using integer division.
            translate(scrollX.toFloat(), (scrollY + compoundPaddingTop).toFloat())
            drawText(
                hint,
                ((canvas.width - width - 10f.dpToPx()).toFloat()),
                (((canvas.height + height) / 2).toFloat()),
                paint
            )
            restore()
        }
    }

    /**
     * This sets the paint's size and color as a side effect, and drawText in onDraw relies on
     * that, so it must run first.
     */
    private fun measureText(s: String): Pair<Int, Int> {
        paint.run {
            textSize = promptFontSize
            color = promptColor
            val bounds = Rect()
            getTextBounds(s, 0, s.length, bounds)
            return Pair(bounds.width(), bounds.height())
        }
    }
}
