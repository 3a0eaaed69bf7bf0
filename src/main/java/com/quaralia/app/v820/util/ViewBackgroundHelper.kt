/*
 * Applies a watermark only when AppConfig2 enables it: views get a WatermarkDrawable background,
 * while a PageHost is instead passed the watermark text through showMessage.
 */
package com.quaralia.app.v820.util

import android.view.View
import com.quaralia.app.common.AppConfig2
import com.quaralia.core.util.AppContext
import com.quaralia.ui.baseactivity.control.PageHost
import com.quaralia.ui.widget.WatermarkDrawable

object ViewBackgroundHelper {

    @JvmStatic @JvmOverloads
    fun applyControlBackground(control: PageHost?, watermark: String? = "") {
        if (AppConfig2.isWatermarkEnabled()) {
            setControlTitle(control, watermark)
        }
    }

    @JvmStatic
    fun applyViewBackground(targetView: View?) = applyViewBackground(targetView, "")

    @JvmStatic
    fun applyViewBackground(targetView: View?, watermark: String?) {
        if (AppConfig2.isWatermarkEnabled() && targetView != null) {
            targetView.background = WatermarkDrawable(AppContext.application, watermark)
        }
    }

    private fun setControlTitle(control: PageHost?, watermark: String?) {
        if (control != null) {
            // A null watermark is shown as an empty string; a null control is ignored.
            control.showMessage(watermark ?: "")
        }
    }
}
