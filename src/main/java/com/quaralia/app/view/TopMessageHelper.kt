/*
 * Creates a TopMessagePopup sized to the activity's visible window, less any reported keyboard
 * height and the message tab height; returns null without an activity.
 */
package com.quaralia.app.view

import android.app.Activity
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.common.DeviceInfo
import com.quaralia.core.util.AppContext

object TopMessageHelper {
    @JvmStatic
    fun createTopMessageView(
        activity: Activity?,
        topMessageAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    ): TopMessagePopup? {
        if (activity == null) {
            return null
        }
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)

        val heightPixels = rect.height()
        val keyboardHeight = DeviceInfo.getKeyboardHeight(activity)
        // Example: a 2000 px frame, 600 px keyboard and 150 px tab give 1250; with no keyboard,
        // 1850.
        var maxHeight = if (keyboardHeight > 0) {
            heightPixels - keyboardHeight
        } else {
            heightPixels
        }
        // If resources are null, nothing is subtracted.
        maxHeight -= AppContext.application.getResources()
            ?.getDimensionPixelSize(R.dimen.message_tab_height) ?: 0
        return TopMessagePopup(activity, topMessageAdapter, height = maxHeight)
    }
}
