/*
 * Binds a list of MenuBean entries to rows inflated from ly_moremenu_item, each showing a title
 * and an image. Each row's image comes from getImg when that is non-empty, otherwise from getIcon.
 * A click listener attached to each row reports the adapter, the clicked view and the row's
 * current layout position to an optional OnItemClickListener. That listener is read at click time,
 * so it may be set after binding.
 */
package com.quaralia.workarea.project.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.ViewHolder> {
    protected Context context;

    /**
     * Kept by reference, not copied, so later changes to the caller's list show up only after the
     * RecyclerView is notified.
     */
    private List<MenuBean> accounts;

    private AdapterListeners.OnItemClickListener listener;

    public AdapterListeners.OnItemClickListener getListener() {
        return listener;
    }

    public MoreMenuAdapter(Context context, List<MenuBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView while still
        // using parent's layout params.
        View convertView = LayoutInflater.from(context).inflate(R.layout.ly_moremenu_item, parent, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MenuBean entity = accounts.get(position);
        holder.title.setText(entity.getTitle());

        // TextUtils.isEmpty is true for both null and "", so for example img "" falls back to
        // icon, while a non-empty img always wins.
        if (TextUtils.isEmpty(entity.getImg())) {
            Glide.with(context).load(accounts.get(position).getIcon()).into(holder.icon);
        } else {
            Glide.with(context)
                    .load(accounts.get(position).getImg())
                    .into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at click time, so the reported index follows the
                    // row after later moves rather than the position it was bound at.
                    listener.onItemClick(MoreMenuAdapter.this, v, holder.getLayoutPosition());
                }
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
