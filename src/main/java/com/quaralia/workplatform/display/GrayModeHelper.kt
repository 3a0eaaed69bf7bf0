/*
 * Turns an activity's whole window, or a single view, grayscale when the ConfigStorage entry
 * "wpl_key_graymode" equals "1". Both overloads build a paint whose color filter is a
 * zero-saturation matrix, then render the target through a hardware layer with that paint, so
 * everything drawn in its subtree is desaturated. With any other value they do nothing and leave
 * any existing layer untouched.
 */
package com.quaralia.workplatform.display

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.text.TextUtils
import android.view.View

import com.quaralia.core.util.ConfigStorage

/**
 * 灰度模式辅助工具
 */
object GrayModeHelper {

    /**
     * 设置activity页面灰度样式
     */
    fun applyGrayMode(activity: Activity) {
        if (TextUtils.equals(ConfigStorage.getString("wpl_key_graymode"), "1")) {
            val mGrayPaint = Paint()
            val colorMatrix = ColorMatrix()
            // A saturation of 0 maps each color to its luminance, leaving only gray.
            colorMatrix.setSaturation(0f)
            val colorFilter = ColorMatrixColorFilter(colorMatrix)
            mGrayPaint.colorFilter = colorFilter
            // 给页面设置灰度颜色
            activity.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, mGrayPaint)
        }
    }

    /**
     * 设置view灰度样式
     */
    fun applyGrayMode(view: View) {
        if (TextUtils.equals(ConfigStorage.getString("wpl_key_graymode"), "1")) {
            val mGrayPaint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            val colorFilter = ColorMatrixColorFilter(colorMatrix)
            mGrayPaint.colorFilter = colorFilter
            // 给view设置灰度颜色
            view.setLayerType(View.LAYER_TYPE_HARDWARE, mGrayPaint)
        }
    }
}
