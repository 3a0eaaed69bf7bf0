/*
 * Top-level extension helpers exposed to Java as CommonUtil2: dp/px conversion through
 * DensityUtil, phone-number masking, lenient boolean parsing, a null-aware emptiness check and
 * rendering a laid-out View to a Bitmap.
 */
@file:JvmName("CommonUtil2")

package com.quaralia.app.v820.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.core.util.text.PhoneNumberUtil
import java.util.Locale

/**
 * Kotlin 扩展函数：公共工具方法
 */

fun Float.dpToPx(): Int {
    return DensityUtil.dp2px(this)
}

fun Float.pxToDp(): Int {
    return DensityUtil.pxToDp(AppContext.application, this)
}

/**
 * 脱敏处理
 */
fun String?.maskMiddle(): String {
    // Keeps the first three characters and everything from index 7 on, so 13812345678 becomes
    // 138****5678; null or a non-phone string gives ***.
    val str = this ?: return "***"
    if (PhoneNumberUtil.isPhoneNumber(str)) {
        val firstThree = str.substring(0, 3)
        val lastFour = str.substring(7, str.length)
        return "$firstThree****$lastFour"
    } else {
        return "***"
    }
}

/**
 * 字符串转boolean
 */
fun String?.parseBoolean(): Boolean? {
    // Case-insensitive, so TRUE parses; null, blank or text like yes gives null, not false.
    return when (this?.lowercase(Locale.ROOT)) {
        "true" -> true
        "false" -> false
        else -> null  // 不满足条件时返回null
    }
}

fun CharSequence?.isNotEmpty(): Boolean = !TextUtils.isEmpty(this)

/**
 * 将View渲染为Bitmap（View.drawToBitmap() 的 Kotlin 扩展版本）
 */
fun View.drawToBitmap2(config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
    if (!ViewCompat.isLaidOut(this)) {
        throw IllegalStateException("在调用 drawToBitmap() 之前需要布局视图")
    }
    val bitmap = Bitmap.createBitmap(width, height, config)
    val canvas = Canvas(bitmap)
    // Offsets by the scroll position so the currently visible part, not the content origin, lands
    // in the bitmap.
    canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
    draw(canvas)
    return bitmap
}
