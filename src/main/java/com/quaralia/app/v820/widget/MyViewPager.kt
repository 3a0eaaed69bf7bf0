/*
 * A view pager that starts with sliding turned off and is focusable in touch mode. It owns a
 * gesture detector whose listener reports a scroll as handled only when the horizontal movement is
 * larger than the vertical movement. The detector is exposed read-only through mGestureDetector.
 * Nothing in this class feeds touch events to it, and both touch overrides simply defer to the
 * base pager.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.quaralia.ui.widget.viewpager.EpointViewPager

open class MyViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : EpointViewPager(context, attrs) {

    private var gestureDetector: GestureDetector

    init {
        setCanSlide(false)
        isFocusableInTouchMode = true
        gestureDetector = GestureDetector(context, HorizontalScrollListener())
    }

    val mGestureDetector: GestureDetector
        get() {
            return gestureDetector
        }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)
    }

    class HorizontalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            // Returns true only when the horizontal distance is strictly larger: distanceX 10 and
            // distanceY 3 gives true, while equal distances give false.
            return kotlin.math.abs(distanceY) < kotlin.math.abs(distanceX)
        }
    }
}
