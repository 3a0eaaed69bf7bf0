/*
 * Builds a drag shadow from a bitmap snapshot of the dragged view. The shadow has the view's size,
 * and the touch point is at its center.
 */
package com.quaralia.app.v820.main.message_refactor

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.quaralia.app.v820.util.drawToBitmap2

/**
 * 阴影构造器，展示一个和视图样式近似的阴影
 */
open class ItemShadowBuilder(v:View) : View.DragShadowBuilder(v) {

    private val shadowDrawable: Drawable

    init {
        // The snapshot is taken once, so later changes to the view do not appear in the shadow.
        val bitmap = view.drawToBitmap2()
        shadowDrawable = BitmapDrawable(null, bitmap)
    }

    override fun onProvideShadowMetrics(outShadowSize: Point?, outShadowTouchPoint: Point?) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        // For example, a 200×80 view gives a 200×80 shadow with the touch point at (100, 40).
        val width = view.width
        val height = view.height

        // 设置阴影背景的边界
        shadowDrawable.setBounds(0, 0, width, height)

        // 给出阴影大小
        outShadowSize?.set(width, height)

        // 手指正好落在中心位置时设置
        outShadowTouchPoint?.set(width / 2, height / 2)
    }

    override fun onDrawShadow(canvas: Canvas?) {
        super.onDrawShadow(canvas)
        // Throws NullPointerException if the framework passes a null canvas.
        shadowDrawable.draw(canvas!!)
    }
}
