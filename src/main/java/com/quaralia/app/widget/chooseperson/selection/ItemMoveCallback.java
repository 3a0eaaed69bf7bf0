/*
 * Lets a RecyclerView reorder the entries of items by drag, keeping the list and the adapter in
 * step. Adapter positions at or past items.size() belong to rows outside the list and are never
 * dragged, and a drop on them lands on the last item. Grids drag in four directions, other layouts
 * only vertically, and swiping is off. A dragged row is shaded while active and reset on release.
 */
package com.quaralia.app.widget.chooseperson.selection;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class ItemMoveCallback<T> extends ItemTouchHelper.Callback {
    public final List<T> items;
    public final RecyclerView.Adapter adapter;

    public ItemMoveCallback(List<T> items, RecyclerView.Adapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (isMovable(viewHolder)) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) { // 支持左右上下移动
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else { // 默认支持LinearLayoutManager
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        // Swipe flags are 0, which is why onSwiped has nothing to do.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A drop past the list is clamped to the last item. When the dragged row is already last,
        // nothing moves and false is returned.
        if (toPosition >= items.size()) {
            if (fromPosition == items.size() - 1) {
                return false;
            }
            toPosition = items.size() - 1;
        }
        // Adjacent swaps shift the rows in between by one; for example, moving from 0 to 2 in
        // [A,B,C] swaps 0,1 then 1,2, giving [B,C,A].
        if (fromPosition < toPosition) {
            //分别把中间所有的item的位置重新交换
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (isMovable(viewHolder)) {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
    }

    public boolean isMovable(RecyclerView.ViewHolder viewHolder) {
        // A single item has nowhere to go, so dragging needs at least two.
        return items.size() > 1 && viewHolder.getAdapterPosition() < items.size();
    }
}
