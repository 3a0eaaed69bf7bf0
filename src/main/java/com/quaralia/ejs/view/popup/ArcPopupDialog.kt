/*
 * Shows a content view as a popup next to an anchor view, inside a full-screen transparent dialog,
 * with a white bubble outline behind it. Builder.setListContent creates a ListView sized from its
 * first row, and build constructs the dialog. The constructor's init block makes the window
 * full-screen, converts the anchor's screen position into a popup position, and stacks
 * FrmArcPopupDecoratorView under the content. A tap that reaches the empty container, or a tap on
 * a list row, dismisses the dialog.
 */
package com.quaralia.ejs.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatDialog
import com.quaralia.core.util.device.DensityUtil

class ArcPopupDialog private constructor(
        context: Context,
        private val anchorView: View,
        private val popupView: View?) : AppCompatDialog(context) {

    private var container: FrameLayout
    private lateinit var xDirection: Direction
    private lateinit var yDirection: Direction
    private var anchorGap: Int = DensityUtil.dp2px(20f)
    private var sideGap: Int = DensityUtil.dp2px(10f)
    private var arrowBaseWidth: Int = DensityUtil.dp2px(8f)
    private var arrowHeight: Int = DensityUtil.dp2px(8f)
    private var cornerRadius: Int = DensityUtil.dp2px(5f)

    init {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        container = FrameLayout(context)
        container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setContentView(container)
        // Zero decor padding and a MATCH_PARENT size make the container cover the whole screen, so
        // screen coordinates from getLocationOnScreen can serve directly as container coordinates.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        // From Android P the window also extends into the display cutout and behind the status
        // bar, so coordinates still match at the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutoutAttributes = window?.attributes
            cutoutAttributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = cutoutAttributes
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window?.attributes = attributes
        positionPopup()
        container.setOnClickListener { dismiss() }
    }

    private fun positionPopup() {
        if (popupView == null) return
        var location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // The anchor's half of the screen picks the side. On a 1080 px wide screen an anchor at x
        // 900 is past 540, so RIGHT. With sideGap 30, anchor width 100 and popup width 400, x
        // becomes 900 + 100 - 400 - 30 = 570.
        xDirection = if (location[0] > context.resources.displayMetrics.widthPixels / 2) Direction.RIGHT else Direction.LEFT
        yDirection = if (location[1] > context.resources.displayMetrics.heightPixels / 2) Direction.DOWN else Direction.UP
        if (xDirection == Direction.RIGHT) {
            popupView.x = location[0] + anchorView.width - (popupView.layoutParams?.width ?: 0) - sideGap.toFloat()
        } else {
            popupView.x = location[0] + sideGap.toFloat()
        }
        // UP means the anchor is in the upper half, so the popup goes below it. DOWN puts the
        // popup above it: anchor top 1500, popup height 300 and anchorGap 60 give y 1140.
        if (yDirection == Direction.UP) {
            popupView.y = location[1] + anchorView.height + anchorGap.toFloat()
        } else {
            popupView.y = location[1] - (popupView.layoutParams?.height
                    ?: 0) - anchorGap.toFloat()
        }
        // The decorator is added first, so it draws beneath the popup. Without params it fills the
        // FrameLayout and draws at the popup's x and y in the same coordinate space.
        container.addView(FrmArcPopupDecoratorView(xDirection, yDirection, arrowBaseWidth, arrowHeight, cornerRadius, popupView))
        container.addView(popupView)
    }

    class Builder(private val context: Context, private val parentView: View) {
        private var anchorGap: Int = DensityUtil.dp2px(20f)
        private var sideGap: Int = DensityUtil.dp2px(10f)
        private var arrowBaseWidth: Int = DensityUtil.dp2px(8f)
        private var arrowHeight: Int = DensityUtil.dp2px(8f)
        private var cornerRadius: Int = DensityUtil.dp2px(5f)
        private var popup: ArcPopupDialog? = null
        private var contentView: View? = null

        /**
         * Every row is treated as being as tall as the first row, which is measured unconstrained.
         * Total height is count times (row height + 1 dp): three 120 px rows with 1 dp = 3 px give
         * 369 px, and an empty adapter gives 0.
         */
        fun setListContent(width: Int, adapter: BaseAdapter, onItemClick: ((View, Int) -> Unit)?): Builder {
            contentView = ListView(context).apply {
                this.adapter = adapter
                var unitHeight = 0
                isVerticalScrollBarEnabled = false
                overScrollMode = ListView.OVER_SCROLL_NEVER
                if (!adapter.isEmpty) {
                    var temp = adapter.getView(0, null, this)
                    temp.measure(0, 0)
                    unitHeight = temp.measuredHeight
                }
                layoutParams = FrameLayout.LayoutParams(width, adapter.count * (unitHeight + DensityUtil.dp2px(1f)))
                onItemClickListener = AdapterView.OnItemClickListener { _, view, position, _ ->
                    popup?.dismiss()
                    onItemClick?.invoke(view, position)
                }
            }
            return this
        }

        /**
         * Stores the dialog so the list click listener can dismiss it, then copies the builder's
         * spacing values onto the dialog.
         */
        fun build(): ArcPopupDialog {
            popup = ArcPopupDialog(context, parentView, contentView)
            popup?.run {
                anchorGap = this@Builder.anchorGap
                sideGap = this@Builder.sideGap
                arrowBaseWidth = this@Builder.arrowBaseWidth
                arrowHeight = this@Builder.arrowHeight
                cornerRadius = this@Builder.cornerRadius
            }
            return popup!!
        }
    }

    enum class Direction {
        UP, DOWN, LEFT, RIGHT
    }
}
