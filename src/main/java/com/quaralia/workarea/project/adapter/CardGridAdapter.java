/*
 * Renders CardGridBean entries in a RecyclerView as cards with a title and a background image that
 * Glide loads from the entry's image URL. The image height depends on how many entries the list
 * holds. A click anywhere on a card is passed to the optional item listener with the card's layout
 * position.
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
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.bean.CardGridBean;

import java.util.List;

public class CardGridAdapter extends RecyclerView.Adapter<CardGridAdapter.ViewHolder> {
    private List<CardGridBean> accounts;
    public AdapterListeners.OnItemClickListener getListener() {
        return listener;
    }

    private AdapterListeners.OnItemClickListener listener;
    protected Context context;

    public CardGridAdapter(Context context, List<CardGridBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ly_grigcard_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(accounts.get(position).getTitle());

        // Example: a list of 3 cards gives 80 dp images, while a single card gets the taller 100
        // dp image. dp2px turns these values into pixels for the layout params.
        if (accounts.size() > 1) {
            holder.imgBg.getLayoutParams().height = DensityUtil.dp2px(80.0F);

        } else {
            holder.imgBg.getLayoutParams().height = DensityUtil.dp2px(100.0F);
        }

        // Glide.with(context) ties the load to that context's lifecycle, and into on a recycled
        // holder replaces the earlier request for the same ImageView.
        Glide.with(context).load(accounts.get(position).getImgurl()).into(holder.imgBg);



        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(CardGridAdapter.this, v, holder.getLayoutPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;

        public ImageView imgBg;

        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_name);
            imgBg = v.findViewById(R.id.img_bg);
        }
    }

    public void setOnItemClickListener(final AdapterListeners.OnItemClickListener listener) {
        this.listener = listener;

    }


}
