/*
 * Shows a list of policy cards in a RecyclerView, with title, publisher and publish date on each
 * row and a divider above every row except the first. The adapter keeps the caller's list by
 * reference, so the caller must notify it after changing the list. Row taps go to the listener set
 * with setOnItemClickListener.
 */
package com.quaralia.workarea.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.bean.CardPolicyBean;

import java.util.List;

/**
 * 政策卡片
 */
public class CardPolicyAdapter extends RecyclerView.Adapter<CardPolicyAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. A null list makes getItemCount throw.
     */
    private List<CardPolicyBean> accounts;

    protected Context context;

    private AdapterListeners.OnItemClickListener listener;

    public CardPolicyAdapter(Context context, List<CardPolicyBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ly_policycard_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvTitle.setText(accounts.get(position).getTitle());
        // The publisher is shown in the view held as tvAddress.
        holder.tvAddress.setText(accounts.get(position).getPublisher());
        holder.tvDate.setText(accounts.get(position).getPublishdate());
        // The first row hides its divider, so there is no line above the top card. INVISIBLE still
        // keeps its space.
        holder.line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // A new listener is set on each bind. It reads the listener field when clicked, so a
        // listener set after binding is still used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // moves since the bind.
                    listener.onItemClick(CardPolicyAdapter.this, view, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvAddress;
        public TextView tvDate;
        public View line;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title goes into the view with id tv_name.
            tvTitle = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvDate = itemView.findViewById(R.id.tv_date);
            line = itemView.findViewById(R.id.line);
        }
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.listener = listener;
    }

}
