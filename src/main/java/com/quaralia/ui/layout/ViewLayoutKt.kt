/*
 * Null-safe View extensions that set one margin side or the width and height. The dp variants
 * convert through DensityUtil and then call the px versions, and each version writes the params
 * back to the view.
 */
@file:JvmName("ViewLayoutKt")

package com.quaralia.ui.layout

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.quaralia.core.util.device.DensityUtil

/**
 * 设置margin（dp）
 */
fun View?.setMarginDp(margin: Int, gravity: Int) {
    if (this == null) {
        return
    }
    setMargin(DensityUtil.dpToPx(context, margin), gravity)
}

/**
 * 设置margin（px）
 */
fun View?.setMargin(margin: Int, gravity: Int) {
    if (this == null) {
        return
    }
    // Existing MarginLayoutParams are edited in place and null becomes WRAP_CONTENT in both
    // directions. Any other params type is copied into new MarginLayoutParams that keep its width
    // and height.
    val params = layoutParams.let {
        if (it is ViewGroup.MarginLayoutParams) {
            it
        } else if (it == null) {
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            ViewGroup.MarginLayoutParams(it)
        }
    }

    // 边
    when (gravity) {
        Gravity.START, Gravity.LEFT -> {
            params.leftMargin = margin
            params.marginStart = margin
        }
        Gravity.END, Gravity.RIGHT -> {
            params.rightMargin = margin
            params.marginEnd = margin
        }
        Gravity.TOP -> {
            params.topMargin = margin
        }
        Gravity.BOTTOM -> {
            params.bottomMargin = margin
        }
    }

    // Assigning the params back makes copied or new params take effect. For example, setMargin(16,
    // Gravity.TOP) sets only topMargin to 16 px, while CENTER matches no branch and changes
    // nothing.
    layoutParams = params
}

/**
 * 设置view的size（dp）
 */
fun View?.setSizeDp(width: Int?, height: Int?) {
    if (this == null) {
        return
    }
    setSize(width?.let { DensityUtil.dpToPx(it) }, height?.let { DensityUtil.dpToPx(it) })
}

/**
 * 设置view的size（px）
 */
fun View?.setSize(width: Int?, height: Int?) {
    if (this == null) {
        return
    }
    // A null dimension keeps its current value. For example, setSize(100, null) on a view without
    // params gives width 100 px and height WRAP_CONTENT.
    val params = layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)
    if (width != null) {
        params.width = width
    }
    if (height != null) {
        params.height = height
    }
    layoutParams = params
}
