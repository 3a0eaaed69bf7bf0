/*
 * When enableScroll is set, a vertical drag resizes the descendant with id
 * message_top_scale_container and each of its direct children, within configured pixel bounds. A
 * touch-down seen in onInterceptTouchEvent records the start point. Later moves go through a
 * detector that accepts only vertical-dominant scrolls. Each accepted move applies the delta since
 * the previous event through scaleContent and reports the drag state to the optional
 * DragEndListener. On lift, the listener learns whether the container ended below its maximum
 * height.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaralia.app.R
import com.quaralia.platform.log.LogConstants
import com.quaralia.platform.log.LogFacade

/**
 * 消息置顶样式
 */
open class ScaleTopMessageViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * When false, both touch overrides do nothing beyond calling the base class.
     */
    var enableScroll = false
    /**
     * Holds the last touch point, not the start point, so each move's offset is a per-event delta.
     */
    var oldYPoint = 0f
    var oldXPoint = 0f
    var dragEndListener: DragEndListener? = null
    /**
     * The pixel range for the container's height, used both for clamping and by
     * canCollapse/canExpand.
     */
    var scrollViewMinHeight = 40
    var scrollViewMaxHeight = 200
    /**
     * Bounds for each direct child of the container. A child's width is derived from where its
     * height falls in its height range.
     */
    var childMaxHeight = 200
    var childMaxWidth = 200
    var childMinHeight = 40
    var childMinWidth = 40

    private var gestureDetector: GestureDetector

    init {
        isFocusableInTouchMode = true
        gestureDetector = GestureDetector(context, VerticalScrollListener())
    }

    val mGestureDetector: GestureDetector
        get() {
            return gestureDetector
        }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (enableScroll) {
            timber.log.Timber.tag(LogConstants.logTag)
                .e(com.quaralia.platform.log.LogFormatter.format("onIntercept->${ev?.action}"))
            // The down event is captured here because onInterceptTouchEvent sees every down event,
            // even one a child later consumes, so the first move is measured from the real touch
            // point.
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                oldYPoint = ev.y
                oldXPoint = ev.x
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (enableScroll) {
            timber.log.Timber.tag(LogConstants.logTag).e(com.quaralia.platform.log.LogFormatter.format("onTouch->${ev.action}"))
            // The branch below runs on a lift, and otherwise only when the detector reports the
            // event as handled. For a move, that means a scroll whose vertical distance exceeds
            // its horizontal distance.
            if (gestureDetector.onTouchEvent(ev) || ev.action == MotionEvent.ACTION_UP) {
                when (ev.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // A negative offset means the finger moved up and the view collapses. For
                        // example, oldYPoint 300 and y 290 give -10, which shrinks the view by 10
                        // px.
                        val offset = ev.y - oldYPoint
                        oldYPoint = ev.y
                        oldXPoint = ev.x
                        when {
                            offset < 0 && canCollapse() -> {
                                dragEndListener?.onDragStateChanged(true)
                                scaleContent(offset)
                                // Drops any click or long-press callbacks already queued for this
                                // view, but only while collapsing.
                                cancelPendingInputEvents()
                                return true
                            }
                            offset > 0 && canExpand() -> {
                                dragEndListener?.onDragStateChanged(true)
                                scaleContent(offset)
                                return true
                            }
                            else -> {
                                // A move with zero offset, or one that pushes past a limit,
                                // reports that no drag is happening and falls through to the base
                                // class.
                                dragEndListener?.onDragStateChanged(false)
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // If the container is missing, Int.MAX_VALUE makes the comparison false,
                        // so false is reported.
                        dragEndListener?.onDragStateChanged(
                            (getScaleView()?.height
                                ?: Int.MAX_VALUE) < scrollViewMaxHeight
                        )
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Looked up on every call, so the result is null whenever no view with this id is present.
     */
    fun getScaleView(): View? {
        return findViewById(R.id.message_top_scale_container)
    }

    /**
     * Returns false when the container is absent, so no collapse happens.
     */
    fun canCollapse(): Boolean {
        return getScaleView()?.run {
            height > scrollViewMinHeight
        } ?: false
    }

    fun canExpand(): Boolean {
        return getScaleView()?.run {
            height < scrollViewMaxHeight

        } ?: false
    }

    /**
     * offset.toInt() truncates toward zero, so a -0.7 px move changes nothing. For a child with
     * bounds 40..200 and widths 40..200, a height of 100 with offset -20 becomes 80, progress =
     * (80-40)/160 = 0.25, and width = 0.25*160+40 = 80.
     */
    fun scaleContent(offset: Float) {
        val scaleView = getScaleView()
        if (scaleView is ViewGroup) {
            for (index in 0 until scaleView.childCount) {
                val child = scaleView.getChildAt(index)
                val childLp = child.layoutParams
                childLp.height = child.height + offset.toInt()
                when {
                    childLp.height < childMinHeight -> {
                        childLp.height = childMinHeight
                    }
                    childLp.height > childMaxHeight -> {
                        childLp.height = childMaxHeight
                    }
                    childLp.height < 0 -> {
                        childLp.height = 0
                    }
                }
                // If childMaxHeight equals childMinHeight, 0/0.0 gives NaN, toInt() gives 0, and
                // the width stays at childMinWidth.
                val progress =
                    (childLp.height - childMinHeight) * 1.0 / (childMaxHeight - childMinHeight)
                childLp.width = (progress * (childMaxWidth - childMinWidth)).toInt() + childMinWidth
                child.layoutParams = childLp
            }
        }
        // The container uses its own scrollViewMin/Max bounds, which are independent of the child
        // bounds.
        scaleView?.let {
            val scaleViewLayoutParams = it.layoutParams
            scaleViewLayoutParams.height = it.height + offset.toInt()
            when {
                scaleViewLayoutParams.height < scrollViewMinHeight -> {
                    scaleViewLayoutParams.height = scrollViewMinHeight
                }
                scaleViewLayoutParams.height > scrollViewMaxHeight -> {
                    scaleViewLayoutParams.height = scrollViewMaxHeight
                }
                scaleViewLayoutParams.height < 0 -> {
                    scaleViewLayoutParams.height = 0
                }
            }
            it.layoutParams = scaleViewLayoutParams
        }
    }

    /**
     * This listener decides which moves onTouchEvent accepts. A tie between the distances counts
     * as not vertical.
     */
    class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            return kotlin.math.abs(distanceY) > kotlin.math.abs(distanceX)
        }
    }

    /**
     * Receives true while an accepted move resizes the view and false for a rejected move. On lift
     * it receives whether the container is below scrollViewMaxHeight.
     */
    interface DragEndListener {
        fun onDragStateChanged(isDragging: Boolean)
    }
}
