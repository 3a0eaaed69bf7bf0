/*
 * Shows a full-size popup with a translucent dark backdrop over a list of top messages, and closes
 * it when its root view is tapped. Items can be dragged only after a long press, which
 * DragItemTouchListener turns into an ItemTouchHelper.startDrag call. When a drag ends,
 * ItemTouchHelper asks for a recover animation, and getAnimationDuration sets dragPending. Each
 * later onChildDraw then checks whether the released item's bottom edge has reached anchorY. On
 * the first frame that does, the item is hidden, the flag is cleared and
 * dragListener.onDragReachedAnchor is called. clearView later restores the item and resets the
 * flag.
 */
package com.quaralia.app.view

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.adapter.MainMessageTopAdapter
import com.quaralia.app.databinding.PopupTopMessageBinding
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter

class TopMessagePopup constructor(
    activity: Activity,
    topMessageAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    width: Int = FrameLayout.LayoutParams.MATCH_PARENT,
    height: Int = FrameLayout.LayoutParams.MATCH_PARENT
) : PopupWindow() {

    val binding = PopupTopMessageBinding.inflate(LayoutInflater.from(activity))
    var dragListener: DragListener? = null
    /**
     * Window y of anchorView, or Int.MAX_VALUE until updateAnchorY runs, so the anchor check in
     * onChildDraw is not met for normal on-screen positions before then.
     */
    var anchorY: Int = Int.MAX_VALUE
        private set


    init {
        val rootView = binding.root
        rootView.setOnClickListener(::onClick)
        contentView = rootView
        // Deferred with post so the position is read once the view has been attached and laid out,
        // not while the popup is still being built.
        binding.anchorView.post(::updateAnchorY)
        setWidth(width)
        setHeight(height)
        isFocusable = true
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#aa000000")))
        binding.recyclerView.adapter = topMessageAdapter
        // Only this adapter type gets a grid, one column per maxVisibleCount. Other adapters keep
        // the layout manager they already have, and that choice decides the grid rules in
        // getMovementFlags and DragItemTouchListener.
        if (topMessageAdapter is RefactorMessageTopAdapter) {
            binding.recyclerView.layoutManager =
                GridLayoutManager(activity, topMessageAdapter.maxVisibleCount)
        }
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Turned off so the helper's own long-press detection does not start drags;
            // DragItemTouchListener decides which items may start one.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            // Grid lists may drag in all four directions, other lists only vertically. The swipe
            // flags are 0, so swiping is never enabled and onSwiped is not reached.
            override fun getMovementFlags(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
            ): Int {
                return if (recyclerView.layoutManager is GridLayoutManager) {
                    makeMovementFlags(
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                        0
                    )
                } else {
                    makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                }
            }

            // Shared between getAnimationDuration, onChildDraw and clearView. It is true only from
            // the moment a recover animation is requested until the anchor hit or clearView.
            private var dragPending = false
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                val location = IntArray(2)
                viewHolder.itemView.getLocationInWindow(location)
                // Fires only after release (not active) with the flag set. Example: anchorY 1500,
                // item top 1400 and height 120 give 1520 >= 1500, so the item counts as dropped on
                // the anchor. Returning before super leaves the default translation unapplied for
                // that frame.
                if (location[1] + viewHolder.itemView.height >= anchorY && !isCurrentlyActive && dragPending) {
                    viewHolder.itemView.visibility = View.INVISIBLE
                    dragPending = false
                    dragListener?.onDragReachedAnchor(recyclerView, viewHolder)
                    return
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }

            override fun onChildDrawOver(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder?,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                super.onChildDrawOver(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                val last = if (recyclerView.layoutManager is GridLayoutManager) {
                    (recyclerView.layoutManager as GridLayoutManager?)!!.spanCount - 1
                } else {
                    0
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // For any non-idle state, the root of the two known holder types is made invisible;
            // other holder types are left alone. clearView undoes this.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder is MainMessageTopAdapter.ViewHolder) {
                        viewHolder.binding.root.visibility = View.INVISIBLE
                    }
                    if (viewHolder is RefactorMessageTopAdapter.BindingViewHolder) {
                        viewHolder.binding.root.visibility = View.INVISIBLE
                    }
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            // Runs once the interaction and its animation are over. It resets dragPending so a
            // stale flag cannot trigger the anchor check on the next drag.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                dragPending = false
                if (viewHolder is MainMessageTopAdapter.ViewHolder) {
                    viewHolder.binding.root.visibility = View.VISIBLE
                }
                if (viewHolder is RefactorMessageTopAdapter.BindingViewHolder) {
                    viewHolder.binding.root.visibility = View.VISIBLE
                }
            }

            override fun getAnimationDuration(
                recyclerView: RecyclerView,
                animationType: Int,
                animateDx: Float,
                animateDy: Float
            ): Long {
                // ItemTouchHelper asks for this duration when it starts animating a released item,
                // so the flag marks "released and settling" for onChildDraw.
                dragPending = true
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
            }
        })
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
        // The listener needs the same helper instance so that its long press can call startDrag on
        // it.
        binding.recyclerView.addOnItemTouchListener(
            DragItemTouchListener(binding.recyclerView, itemTouchHelper)
        )
    }

    /**
     * Any click that reaches the root, including taps on the backdrop area, dismisses the popup.
     */
    private fun onClick(view: View) {
        dismiss()
    }

    private fun updateAnchorY() {
        val location = IntArray(2)
        binding.anchorView.getLocationInWindow(location)
        anchorY = location[1]
    }


    /**
     * Feeds every touch to one gesture detector from both callbacks and never claims the stream
     * (returns false), so RecyclerView scrolling and ItemTouchHelper still receive events.
     * Subclasses get the holder under the finger.
     */
    abstract class RecyclerItemClickListener(val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {
        abstract fun onItemClick(viewHolder: RecyclerView.ViewHolder)
        abstract fun onItemLongClick(viewHolder: RecyclerView.ViewHolder)

        private val gestureDetector =
            GestureDetectorCompat(recyclerView.context, GestureListener())

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            gestureDetector.onTouchEvent(e)
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }

        inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
            /**
             * Taps that land between items find no child and are ignored. The tap is still
             * reported as consumed to the detector.
             */
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val childView = recyclerView.findChildViewUnder(e.x, e.y)
                childView?.let {
                    val viewHolder = recyclerView.getChildViewHolder(childView)
                    onItemClick(viewHolder)
                }
                return true
            }

            /**
             * Uses the same hit test as taps, so the long press maps to the holder directly under
             * the press point.
             */
            override fun onLongPress(e: MotionEvent) {
                val childView = recyclerView.findChildViewUnder(e.x, e.y)
                childView?.let {
                    val viewHolder = recyclerView.getChildViewHolder(childView)
                    onItemLongClick(viewHolder)
                }
            }
        }
    }

    /**
     * Called from onChildDraw at most once per release, because dragPending is cleared before the
     * call.
     */
    interface DragListener {
        fun onDragReachedAnchor(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    }

}
