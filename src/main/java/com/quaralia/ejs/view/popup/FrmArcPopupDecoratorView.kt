/*
 * Paints a white, anti-aliased bubble behind a popup view. Its outline is the child's bounds grown
 * by cornerRadius on every side, with rounded corners except the one facing the anchor, which
 * becomes an arrow. ArcPopupDialog supplies the two directions and the sizes. On every draw this
 * view reads the child's current x, y and layoutParams size, so both views must share one
 * coordinate space.
 */
package com.quaralia.ejs.view.popup

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

internal class FrmArcPopupDecoratorView(
        private val xDirection: ArcPopupDialog.Direction,
        private val yDirection: ArcPopupDialog.Direction,
        private val arrowBaseWidth: Int,
        private val arrowHeight: Int,
        private val cornerRadius: Int,
        private val childView: View) : View(childView.context) {
    private val fillPaint: Paint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
        color = Color.WHITE
    }
    private val outlinePath = Path()

    /**
     * childView.layoutParams must be non-null and hold pixel sizes; a negative MATCH_PARENT or
     * WRAP_CONTENT value would distort the outline.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The outline starts on the left edge at the child's top and runs clockwise through the
        // top-left, top-right, bottom-right and bottom-left corners.
        outlinePath.moveTo(childView.x - cornerRadius, childView.y)
        if (xDirection == ArcPopupDialog.Direction.LEFT && yDirection == ArcPopupDialog.Direction.UP) {
            // Take x 100, y 200, cornerRadius 15, arrowHeight 24 and arrowBaseWidth 24: the arrow
            // tip is at (85, 161), and the path rejoins the top edge at (109, 185).
            outlinePath.lineTo(childView.x - cornerRadius, childView.y - cornerRadius - arrowHeight)
            outlinePath.lineTo(childView.x - cornerRadius + arrowBaseWidth, childView.y - cornerRadius)
        } else {
            // Each quarter arc is centred on a child corner with radius cornerRadius. Because
            // forceMoveTo is false, a straight segment joins the previous point to the arc's
            // start.
            outlinePath.arcTo(childView.x - cornerRadius, childView.y - cornerRadius, childView.x + cornerRadius, childView.y + cornerRadius, 180F, 90F, false)
        }
        outlinePath.lineTo(childView.x + childView.layoutParams.width, childView.y - cornerRadius)
        if (xDirection == ArcPopupDialog.Direction.RIGHT && yDirection == ArcPopupDialog.Direction.UP) {
            // Right-side arrows mirror the left ones: the tip sits on the outer right edge,
            // arrowHeight beyond the top or bottom edge.
            outlinePath.lineTo(childView.x + childView.layoutParams.width + cornerRadius - arrowBaseWidth, childView.y - cornerRadius)
            outlinePath.lineTo(childView.x + childView.layoutParams.width + cornerRadius, childView.y - cornerRadius - arrowHeight)
        } else {
            outlinePath.arcTo(childView.x + childView.layoutParams.width - cornerRadius, childView.y - cornerRadius, childView.x + childView.layoutParams.width + cornerRadius, childView.y + cornerRadius, -90F, 90F, false)
        }
        outlinePath.lineTo(childView.x + childView.layoutParams.width + cornerRadius, childView.y + childView.layoutParams.height)
        if (xDirection == ArcPopupDialog.Direction.RIGHT && yDirection == ArcPopupDialog.Direction.DOWN) {
            outlinePath.lineTo(childView.x + childView.layoutParams.width + cornerRadius, childView.y + childView.layoutParams.height + cornerRadius + arrowHeight)
            outlinePath.lineTo(childView.x + childView.layoutParams.width + cornerRadius - arrowBaseWidth, childView.y + childView.layoutParams.height + cornerRadius)
        } else {
            outlinePath.arcTo(childView.x + childView.layoutParams.width - cornerRadius, childView.y + childView.layoutParams.height - cornerRadius, childView.x + childView.layoutParams.width + cornerRadius, childView.y + childView.layoutParams.height + cornerRadius, 0F, 90F, false)
        }
        outlinePath.lineTo(childView.x, childView.y + childView.layoutParams.height + cornerRadius)
        if (xDirection == ArcPopupDialog.Direction.LEFT && yDirection == ArcPopupDialog.Direction.DOWN) {
            outlinePath.lineTo(childView.x - cornerRadius + arrowBaseWidth, childView.y + childView.layoutParams.height + cornerRadius)
            outlinePath.lineTo(childView.x - cornerRadius, childView.y + childView.layoutParams.height + cornerRadius + arrowHeight)
        } else {
            outlinePath.arcTo(childView.x - cornerRadius, childView.y + childView.layoutParams.height - cornerRadius, childView.x + cornerRadius, childView.y + childView.layoutParams.height + cornerRadius, 90F, 90F, false)
        }
        // close joins the bottom-left corner back to the starting point on the left edge.
        outlinePath.close()
        canvas?.drawPath(outlinePath, fillPaint)
    }
}
