/*
 * One cell of a verification-code input. It stacks a bold, centered character above an underline
 * and draws a blinking cursor in onDraw. showChar shows a character and stops the blinking.
 * startCursor hides the character and runs a CountDownTimer that flips cursorControl every 600 ms
 * and redraws. stopCursor stops the timer and hides both the cursor and the character. The child
 * views are built on the first attach, and the timer is dropped on detach.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.app.v820.util.dpToPx

open class DefaultVerifyCodeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), VerifyCodeItem {

    val tvValue = TextView(context)

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.gray_3394EC)
    }

    var cursorControl = false

    val mPaint: Paint
        get() = paint

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A LinearLayout with no background skips onDraw by default, and the cursor is drawn
        // there.
        setWillNotDraw(false)
        // The children stay across detach/attach, so they are added only on the first attach.
        if (tvValue.parent === this) return
        // Builds a 46×56 dp text box with a 46×2 dp underline directly below it, stacked by the
        // vertical orientation.
        val textWidth = 46f.dpToPx()
        val textHeight = 56f.dpToPx()
        val tvLp = LayoutParams(textWidth, textHeight)
        tvValue.run {
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.black))
            textSize = 48f
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        addView(tvValue, tvLp)
        val lineHeight = 2f.dpToPx()
        val lineView = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.gray_d9d9d9))
        }
        val lineLp = LayoutParams(textWidth, lineHeight)
        addView(lineView, lineLp)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawCursor(canvas)
    }

    /**
     * When cursorControl is on, draws a 2 dp bar centered horizontally, running from 10 dp below
     * the top to 8 dp above the bottom. Subclasses may override this.
     */
    open fun drawCursor(canvas: Canvas?) {
        if (cursorControl) {
            val cursorWidth = 2f.dpToPx().toFloat()
            val left = (width / 2).toFloat() - cursorWidth / 2
            val right = (width / 2).toFloat() + cursorWidth / 2
            val top = 10f.dpToPx().toFloat()
            val bottom = (height - 8f.dpToPx()).toFloat()
            canvas?.drawRect(left, top, right, bottom, paint)
        }
    }

    var timer: CountDownTimer? = null
    override fun showChar(char: Char) {
        cursorControl = false
        // The timer is cancelled so that a later tick cannot bring back the cursor over the shown
        // character.
        timer?.cancel()
        tvValue.visibility = VISIBLE
        tvValue.text = char.toString()
        invalidate()
    }

    override fun startCursor() {
        tvValue.visibility = INVISIBLE
        if (timer == null) {
            // A duration of Integer.MAX_VALUE ms means the timer keeps ticking until it is
            // cancelled. Each tick toggles the cursor, so it shows for 600 ms and hides for 600
            // ms. The same timer instance is restarted on later calls.
            timer = object : CountDownTimer(Integer.MAX_VALUE.toLong(), 600) {
                override fun onFinish() {
                }

                override fun onTick(millisUntilFinished: Long) {
                    cursorControl = !cursorControl
                    invalidate()
                }
            }
        }
        timer?.start()

    }

    override fun stopCursor() {
        timer?.cancel()
        cursorControl = false
        tvValue.visibility = INVISIBLE
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the timer makes the next startCursor build a new one.
        timer?.cancel()
        timer = null
    }

}
