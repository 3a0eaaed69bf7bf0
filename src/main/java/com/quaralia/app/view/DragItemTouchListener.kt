/*
 * Starts a drag through the given ItemTouchHelper when an item in the list is long-pressed, and
 * ignores plain taps. A drag starts only under a GridLayoutManager and only for items not at
 * position spanCount - 1.
 */
package com.quaralia.app.view

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.v820.widget.view.RecyclerViewMaxHeight

class DragItemTouchListener(
    private val maxHeightRecyclerView: RecyclerViewMaxHeight,
    private val itemTouchHelper: ItemTouchHelper
) :
    TopMessagePopup.RecyclerItemClickListener(maxHeightRecyclerView) {
    override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {

    }

    override fun onItemLongClick(viewHolder: RecyclerView.ViewHolder) {
        val layoutManager = maxHeightRecyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // With spanCount 4, lastItemSpan is 3, so the item at layout position 3 can never be
            // dragged, while positions 0 to 2 and 4 onward can.
            val lastItemSpan = layoutManager.spanCount - 1
            if (viewHolder.layoutPosition != lastItemSpan) {
                itemTouchHelper.startDrag(viewHolder)
            }
        }
    }
}
