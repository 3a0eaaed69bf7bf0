/*
 * Shows a tag as a masked copy of its child button, with slanted slivers cut from its edges. Each
 * onDraw captures the button into a bitmap, erases the region built for type, and paints the
 * result. onMeasure must run first, because it sets the sizes and triangleHeight that both the
 * bitmap and the path read.
 */
package com.quaralia.app.widget.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.app.databinding.MessageTagBinding
import com.quaralia.core.util.AppContext
import com.quaralia.ejs.screenshot.manager.BitmapUtils
import com.quaralia.ui.layout.ViewBackgroundUtil
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.tan

class MessageTagView : FrameLayout {

    var imageWidth = 0
    var imageHeight = 0
    /**
     * Depth of each cut-off sliver in pixels, set in onMeasure; type 6 uses it as a horizontal
     * width instead.
     */
    var triangleHeight = 0.0
    var paint: Paint? = null
    var path: Path? = null
    /**
     * Slant of the cut: 8 degrees, in radians.
     */
    val angle = 8.0 * (Math.PI / 180.0)

    /**
     * Selects the cut shape in buildTrianglePath; values outside 1 to 6 build an empty path, so
     * nothing is erased.
     */
    var type = 6

    val binding: MessageTagBinding
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Goes to super because this class's setBackgroundColor is redirected to the button;
        // giving the FrameLayout a background also lets its onDraw run.
        super.setBackgroundColor(Color.TRANSPARENT)
        // Inflated without attaching, so the button can be added at wrap-content size on the next
        // line.
        binding = MessageTagBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.tagButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }
    constructor(context: Context) : this(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Replaces the size from super, except under an UNSPECIFIED spec. triangleHeight is
        // recomputed here because it depends on the measured height.
        imageWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) measuredWidth else measureSize(widthMeasureSpec)
        imageHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) measuredHeight else measureSize(heightMeasureSpec)
        setMeasuredDimension(imageWidth, imageHeight)

        // Example: a height of 100 gives tan(8°) × 100 ≈ 14.05 px.
        triangleHeight = abs(tan(angle) * imageHeight)
    }

    override fun onDraw(canvas: Canvas) {
        initPaint()
        val output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val drawCanvas = Canvas(output)
        // The button is shown only for the capture and then hidden, so its own drawing does not
        // appear next to the masked copy.
        binding.tagButton.visibility = View.VISIBLE
        val bitmap = BitmapUtils.captureView(binding.tagButton)
        binding.tagButton.visibility = View.INVISIBLE
        drawCanvas.drawBitmap(bitmap, 0f, 0f, null)
        buildTrianglePath()
        // DST_OUT clears the bitmap's pixels wherever the path fills, leaving those areas
        // transparent.
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        drawCanvas.drawPath(path!!, paint!!)
        canvas.drawBitmap(output, 0f, 0f, null)
    }

    fun setText(charSequence: CharSequence) {
        binding.tagButton.text = charSequence
    }

    fun setTextColor(color: Int) {
        binding.tagButton.setTextColor(color)
    }

    /**
     * Colours the button, not this container, so the captured bitmap carries the colour.
     */
    override fun setBackgroundColor(color: Int) {
        ViewBackgroundUtil.setBackgroundColor(
            binding.tagButton,
            color
        )
    }

    /**
     * AT_MOST is capped at 200 px: a 300 px limit yields 200, while EXACTLY 300 stays 300.
     */
    fun measureSize(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.AT_MOST) {
            return min(specSize, 200)
        }
        return specSize
    }

    /**
     * Type 1 cuts a bottom wedge deepest at the right. Types 2 and 3 cut top and bottom wedges,
     * deepest at the left and at the right respectively. Types 4 and 5 cut a top wedge, deepest at
     * the right and at the left. Type 6 slants the side edges into a parallelogram.
     */
    fun buildTrianglePath() {
        val path = Path()
        when (type) {
            1 -> {
                path.moveTo(0f, imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
                path.lineTo(0f, imageHeight.toFloat())
            }
            2 -> {
                path.moveTo(0f, triangleHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), 0f)
                path.lineTo(0f, 0f)
                path.lineTo(0f, imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path.lineTo(0f, (imageHeight - triangleHeight).toFloat())
            }
            3 -> {
                path.moveTo(imageWidth.toFloat(), triangleHeight.toFloat())
                path.lineTo(0f, 0f)
                path.lineTo(imageWidth.toFloat(), 0f)
                path.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path.lineTo(0f, imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
            }
            4 -> {
                path.moveTo(0f, 0f)
                path.lineTo(imageWidth.toFloat(), 0f)
                path.lineTo(imageWidth.toFloat(), triangleHeight.toFloat())
                path.lineTo(0f, 0f)
            }
            5 -> {
                path.moveTo(0f, 0f)
                path.lineTo(imageWidth.toFloat(), 0f)
                path.lineTo(0f, triangleHeight.toFloat())
                path.lineTo(0f, 0f)
            }
            6 -> {
                path.moveTo(0f, imageHeight.toFloat())
                path.lineTo(0f, 0f)
                path.lineTo(triangleHeight.toFloat(), 0f)
                path.lineTo(0f, imageHeight.toFloat())
                // This second contour is left open, and the fill closes it back to its start,
                // cutting a right-edge wedge that is widest at the bottom.
                path.moveTo(imageWidth.toFloat() - triangleHeight.toFloat(), imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path.lineTo(imageWidth.toFloat(), 0f)
            }
        }
        this.path = path
    }

    fun initPaint() {
        val paint = Paint()
        paint.isDither = true
        paint.isAntiAlias = true
        paint.strokeWidth = 5f
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        this.paint = paint
    }
}
