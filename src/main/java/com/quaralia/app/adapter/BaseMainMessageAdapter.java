/*
 * Base for RecyclerView adapters whose rows are string-keyed maps. It holds the row list, an edit
 * flag and click and long-click listeners for subclasses to read when binding, and leaves view
 * creation and binding to them. Row count and lookup read straight from the held list.
 */
package com.quaralia.app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;
import java.util.Map;

public abstract class BaseMainMessageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<Map<String, Object>> data           = null;
    protected Context                   context;
    protected boolean                   editable       = false;

    protected AdapterListeners.OnItemClickListener       itemClickListener     = null;
    protected AdapterListeners.OnItemLongClickListener   itemLongClickListener = null;

    public BaseMainMessageAdapter(List<Map<String, Object>> data) {
        setData(data);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterListeners.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public Map<String, Object> getItem(int position) {
        return data.get(position);
    }

    /**
     * Keeps the first non-null list it receives and afterwards copies into it. A later call with
     * another list clears that first list and adds every new row, so the caller's original list
     * object changes as well. Passing the list already held does nothing.
     */
    public void setData(List<Map<String, Object>> data) {
        if (this.data == null) {
            this.data = data;
        }
        if (this.data != data) {
            List<Map<String, Object>> oldList = this.data;
            oldList.clear();
            oldList.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Each position is its own view type, so onCreateViewHolder receives the position as its
     * viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
