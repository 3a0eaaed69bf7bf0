/*
 * Applies a shared look to search bars driven by a SearchBarController, and recolors rounded view
 * backgrounds. resetStyle chains the visibility, color and icon setters with their defaults and
 * then shows the bar. Each setter can also be called on its own, and every entry point returns
 * early on a null target.
 */
package com.quaralia.app.common

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.ui.baseactivity.control.SearchBarController

object ViewStyleHelper {
    /**
     * Grey fill with a fixed 50-pixel corner radius; callers may replace the color afterwards.
     */
    private fun createRoundBackground(): GradientDrawable {
        return GradientDrawable().apply {
            cornerRadius = 50f
            setColor(AppContext.application.resources.getColor(R.color.main_fragment_grey_background))
        }
    }

    @JvmStatic
    fun resetStyle(controller: SearchBarController?) {
        if (null == controller) {
            return
        }
        setBarVisibility(controller)
        setBarColors(controller)
        setBarIcons(controller)
        // Show comes last, so the bar appears only after all styling is applied.
        controller.show()
    }

    @JvmStatic
    fun setBarVisibility(controller: SearchBarController?, isRoundRect: Boolean = true, hideBottomLine: Boolean = true) {
        if (null == controller) {
            return
        }
        controller.setRoundedCorners(isRoundRect)
        if (hideBottomLine) {
            controller.hideDivider()
        }
    }

    @JvmStatic
    fun setBarColors(controller: SearchBarController?, searchBgRes: Int = 0xFFFFFFFF.toInt(), bgRes: Int = ContextCompat.getColor(AppContext.application, R.color.main_fragment_grey_background)) {
        if (null == controller) {
            return
        }
        val searchBox = controller.searchBox
        val backgroundDrawable = createRoundBackground()
        // Overrides the grey from createRoundBackground; searchBgRes is a color int, opaque white
        // by default.
        backgroundDrawable.setColor(searchBgRes)
        searchBox.setBackground(backgroundDrawable)
        controller.setBackgroundValue(bgRes)
    }

    @JvmStatic
    fun setBarIcons(controller: SearchBarController?, leftIcon: Int = R.mipmap.search_icon, rightIcon: Int = R.mipmap.search_btn_voice) {
        if (null == controller) {
            return
        }
        controller.setLeftIcon(leftIcon)
        controller.setEmptyIcon(rightIcon)
    }

    @JvmStatic
    fun setRoundedBackground(view: View?, colorInt: Int, radiusDp: Float) {
        if (null == view) {
            return
        }
        // Other background types are left unchanged; only an existing GradientDrawable is changed
        // in place.
        if (view.getBackground() is GradientDrawable) {
            val backgroundDrawable = view.getBackground() as GradientDrawable
            // colorInt is resolved here as a color resource ID, not used as a raw color.
            backgroundDrawable.setColor(ContextCompat.getColor(view.getContext(), colorInt))
            backgroundDrawable.setCornerRadius(DensityUtil.dpToPx(view.getContext(), radiusDp).toFloat())
            view.setBackground(backgroundDrawable)
        }
    }
}
