/*
 * Declares two callbacks for list items, one for a click and one for a long click, each given the
 * adapter, the view touched and its position.
 */
package com.quaralia.ui.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项点击、长按监听
 */
public class AdapterListeners {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);
    }
}
