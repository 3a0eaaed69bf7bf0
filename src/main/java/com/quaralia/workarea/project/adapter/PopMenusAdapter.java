/*
 * Binds a list of QuickBean entries to rows inflated from ly_popmenu_item, each showing a name and
 * a Glide-loaded image from getImgurl. The click listener comes in through the constructor and
 * cannot be changed afterwards. A tap passes only the bound position to that listener, with null
 * for the adapter and the view.
 */
package com.quaralia.workarea.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.workarea.R;

import java.util.List;

public class PopMenusAdapter extends RecyclerView.Adapter<PopMenusAdapter.ViewHolder> {
    protected Context context;

    private List<QuickBean> accounts;

    private AdapterListeners.OnItemClickListener listener;

    /**
     * The listener must be non-null, since each row click calls it without a check.
     */
    public PopMenusAdapter(Context context, List<QuickBean> accounts, AdapterListeners.OnItemClickListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.ly_popmenu_item, parent, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        QuickBean menu = accounts.get(position);
        holder.tvMenu.setText(menu.getName());
        Glide.with(context).load(menu.getImgurl()).into(holder.imgMenu);
        // The lambda captures the position given at bind time, so the index reported is the one
        // the row was bound with.
        holder.itemView.setOnClickListener(v -> {
            // Only the position carries information here; callers must not use the adapter or view
            // arguments, which are always null.
            listener.onItemClick(null, null, position);
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMenu;
        public ImageView imgMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMenu = itemView.findViewById(R.id.tv_menu);
            imgMenu = itemView.findViewById(R.id.img_menu);
        }
    }
}
