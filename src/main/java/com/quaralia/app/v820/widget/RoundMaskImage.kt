/*
 * Draws an oval image with a translucent black band across its bottom and a white label centred on
 * that band. The init block reads the styled attributes once, and onDraw repaints the band and
 * label each frame. onDraw first lets the superclass draw the image, then fills the circle on an
 * offscreen layer and erases all of it above the band. Finally it merges that layer and draws the
 * label with the same shared Paint.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.quaralia.app.R
import com.quaralia.core.util.device.DensityUtil
import com.makeramen.roundedimageview.RoundedImageView

class RoundMaskImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundedImageView(
    context,
    attrs,
    defStyleAttr
) {

    val mPaint = Paint()
    var maskAlpha: Float
    var maskHeight: Int
    var maskFont: String
    var maskFontSize: Float
    var maskFontColor: Int

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        this.isOval = true

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundMaskImage)
        // The attribute is read as a whole number of dp, with a default of 23, and is converted to
        // pixels here.
        maskHeight = DensityUtil.dpToPx(
            context,
            typedArray.getInt(R.styleable.RoundMaskImage_mask_height, 23)
        )

        val alpha = typedArray.getFloat(R.styleable.RoundMaskImage_mask_alpha, 0.6f)
        // A value outside 0..1 is replaced rather than clamped, so 1.5 becomes 0.6, not 1.
        maskAlpha = if (alpha > 1 || alpha < 0) 0.6f else alpha
        maskFont = typedArray.getString(R.styleable.RoundMaskImage_mask_font) ?: "设置"
        maskFontColor = typedArray.getColor(
            R.styleable.RoundMaskImage_mask_height,
            ContextCompat.getColor(context, R.color.white)
        )
        maskFontSize = typedArray.getDimension(R.styleable.RoundMaskImage_mask_font_size, 10f)

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mPaint.color = ContextCompat.getColor(context, R.color.black);
        // The offscreen layer makes DST_OUT erase only the circle drawn into it, not the image
        // underneath.
        var layerId = canvas?.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), mPaint) ?: -1

        // For example, 0.6 gives 153.
        mPaint.alpha = (255 * maskAlpha).toInt()
        canvas?.drawCircle(width / 2f, height / 2f, width / 2f, mPaint)

        // DST_OUT clears the circle wherever the rect covers it, so only the bottom maskHeight
        // strip stays.
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        mPaint.alpha = 255
        canvas?.drawRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat() - maskHeight,
            mPaint
        )// 修改这个值，若要将mask的高度提高/降低

        // The Paint is reused for the text, so the eraser mode must be cleared first.
        mPaint.xfermode = null
        try {
            canvas?.restoreToCount(layerId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //create text
        mPaint.textSize = maskFontSize
        mPaint.color = ContextCompat.getColor(context, R.color.white)
        var bounds = Rect()

        mPaint.getTextBounds(maskFont, 0, maskFont.length, bounds)
        var textWidth = bounds.width()
        var textHeight = bounds.height()

        // Worked with Int division: for height 100, maskHeight 23 and textHeight 12, the baseline
        // is 100 - 3 - 5 = 92.
        if (width > textWidth) {
            canvas?.drawText(
                maskFont,
                (width - textWidth) / 2f,
                height.toFloat() - textHeight / 4 - (maskHeight - textHeight) / 2,
                mPaint
            )
        }
    }
}
