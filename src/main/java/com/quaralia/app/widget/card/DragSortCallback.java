/*
 * Reorders a RecyclerView's items by drag with ItemTouchHelper. Each move shifts the item through
 * the shared list by adjacent swaps and then tells the adapter. The dragged row is tinted while
 * held and gets the given background back on release. Swiping is disabled. Adapter positions at or
 * past the list size are never dragged, and drops there are clamped to the last item.
 */
package com.quaralia.app.widget.card;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class DragSortCallback<T> extends ItemTouchHelper.Callback {

    protected List<T> items;
    protected RecyclerView.Adapter adapter;
    protected int backgroundColor;

    public DragSortCallback(List<T> items, RecyclerView.Adapter adapter, int backgroundColor) {
        this.items = items;
        this.adapter = adapter;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids may drag in four directions and other layouts only up and down. Rows that are not
        // draggable get 0 and cannot move.
        int dragFlags = isDraggable(viewHolder) ? recyclerView.getLayoutManager() instanceof GridLayoutManager ?
                ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.DOWN | ItemTouchHelper.UP : 0;

        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                            RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A target past the list end is clamped to the last item. If the dragged item is already
        // last, the move is refused. Example: with 5 items, dragging position 1 onto 5 moves it to
        // 4.
        if (toPosition >= items.size()) {
            if (fromPosition == items.size() - 1) {
                return false;
            } else {
                toPosition = items.size() - 1;
            }
        }
        // Adjacent swaps shift the items in between. Moving from 1 to 3 swaps (1,2) then (2,3), so
        // the item lands at 3 and the two it passed move up one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        // Reported with the clamped target, so the adapter and the list agree.
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The state check comes first because the IDLE call passes a null holder, which
        // isDraggable could not read.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && isDraggable(viewHolder)) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the background given to the constructor once the drag ends.
        viewHolder.itemView.setBackgroundColor(backgroundColor);
    }

    public boolean isDraggable(RecyclerView.ViewHolder holder) {
        // With one item or fewer nothing is draggable, nor is any position at or past the list
        // size.
        return items.size() > 1 && holder.getAdapterPosition() < items.size();
    }

}
