/*
 * Shows the modules a search can be narrowed to as tiles, one for each entry of the given list,
 * each showing the module's name. A tap reports the tile's plain position, with no row * 100
 * encoding, to the listener. The list is held by reference, so the caller must call notify after
 * changing it.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;

/**
 * The sections a search can be narrowed to (contacts, groups, apps, ...), one tile each.
 */
public class SearchModuleAdapter extends RecyclerView.Adapter<SearchModuleAdapter.ViewHolder> {

    private final Context context;
    private final List<ModuleBean> modules;
    private AdapterListeners.OnItemClickListener listener;

    public SearchModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor, not the parent's, so the tiles take
        // that context's theme.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_search_module_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(modules.get(position).getModulename());
        // The listener is looked up when the tap happens, so it may be set after the rows are
        // bound. The position is passed on as it is: a tap while the row is being removed reaches
        // the listener as -1 (NO_POSITION).
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(SearchModuleAdapter.this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
