/*
 * Binds MenuBean entries to rows inflated from ly_sharemenu_item, each with a title and an image
 * always loaded from getIcon. A tap on any row reports this adapter, the tapped view and the row's
 * current layout position to an OnItemClickListener. That listener is optional and can be set at
 * any time.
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
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.bean.MenuBean;

import java.util.List;

public class ShareMenuAdapter extends RecyclerView.Adapter<ShareMenuAdapter.ViewHolder> {
    protected Context context;

    /**
     * Kept by reference, so the caller's list must not shrink below a position that RecyclerView
     * is about to bind.
     */
    private List<MenuBean> accounts;

    private AdapterListeners.OnItemClickListener listener;

    public AdapterListeners.OnItemClickListener getListener() {
        return listener;
    }

    public ShareMenuAdapter(Context context, List<MenuBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.ly_sharemenu_item, parent, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.title.setText(accounts.get(position).getTitle());
        // Unlike MoreMenuAdapter, getImg is never consulted here, so only the icon value decides
        // the picture.
        Glide.with(context).load(accounts.get(position).getIcon()).into(holder.icon);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Inside the lambda, this is the adapter, and the position is read when the click
                // happens, not captured at bind time.
                listener.onItemClick(this, v, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
