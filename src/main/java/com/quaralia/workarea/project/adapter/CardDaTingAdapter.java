/*
 * Shows a list of CardDaTingBean entries in a RecyclerView, one inflated row per entry with its
 * hall name, address and mobile number. Clicks go out through three optional listeners set by the
 * host. The top bar fires the item listener, and the address text or its title fires the go
 * listener. The number or its title first opens a confirmation dialog, and the call listener runs
 * from there. The list is held by reference, so the host must notify the adapter after changing
 * it.
 */
package com.quaralia.workarea.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.bean.CardDaTingBean;
import com.quaralia.workarea.project.utils.CommonUtils;

import java.util.List;

public class CardDaTingAdapter extends RecyclerView.Adapter<CardDaTingAdapter.ViewHolder> {
    private List<CardDaTingBean> accounts;
    public AdapterListeners.OnItemClickListener getListener() {
        return listener;
    }

    private AdapterListeners.OnItemClickListener listener;
    private AdapterListeners.OnItemClickListener callListener;
    private AdapterListeners.OnItemClickListener goListener;
    /**
     * Must be a FragmentActivity by the time a number is tapped, because the confirmation dialog
     * casts it.
     */
    protected Context context;

    public CardDaTingAdapter(Context context, List<CardDaTingBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ly_dating_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(accounts.get(position).getHallname());

        holder.tvAddress.setText(accounts.get(position).getAddress());


        // The mobile number is shown in tvDate, which is one of the two views the call click
        // handler is attached to.
        holder.tvDate.setText(accounts.get(position).getMobile());


        View.OnClickListener mobileListener = v -> {

            // The first of the two callbacks is empty. The second forwards to callListener only
            // when one is set and the entry's number is not empty; TextUtils.isEmpty treats null
            // and "" alike.
            CommonUtils.confirm((FragmentActivity) context, context.getString(R.string.warm_hint), "呼叫 " + accounts.get(position).getMobile(), context.getString(R.string.cancel),
                    context.getString(R.string.confirm_y), v1 -> {

                    }, v1 -> {
                        if (callListener != null) {
                            if (!TextUtils.isEmpty(accounts.get(position).getMobile())) {
                                // Reports the position captured when this row was bound.
                                callListener.onItemClick(CardDaTingAdapter.this, v1, position);
                            }
                        }
                    });
        };

        holder.tvDate.setOnClickListener(mobileListener);
        holder.tvDateTitle.setOnClickListener(mobileListener);

        View.OnClickListener detailListener = v -> {
            if (listener != null) {
                // getLayoutPosition is read at click time, so the reported index follows the row's
                // current place in the layout.
                listener.onItemClick(CardDaTingAdapter.this, v, holder.getLayoutPosition());
            }
        };

        // This local has the same name as the field, and this.goListener reaches the field. The
        // field is read only when a click happens, so a listener set after binding still fires.
        View.OnClickListener goListener = v -> {
            if(this.goListener!=null)
            {
                this.goListener.onItemClick(CardDaTingAdapter.this, v, holder.getLayoutPosition());
            }

        };
        holder.tvAddress.setOnClickListener(goListener);
        holder.tvAddressTitle.setOnClickListener(goListener);

        holder.lyTopBar.setOnClickListener(detailListener);

    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvAddress;
        public TextView tvDate;
        public TextView tvAddressTitle;
        public TextView tvDateTitle;
        public LinearLayout lyTopBar;

        public ViewHolder(View v) {
            super(v);
            lyTopBar = v.findViewById(R.id.ly_topbar);
            tvTitle = v.findViewById(R.id.tv_name);
            tvAddress = v.findViewById(R.id.tv_address);
            tvDate = v.findViewById(R.id.tv_date);
            tvAddressTitle = v.findViewById(R.id.tv_address_title);
            tvDateTitle = v.findViewById(R.id.tv_call_title);
        }
    }

    public void setOnItemClickListener(final AdapterListeners.OnItemClickListener listener) {
        this.listener = listener;

    }

    public void setCallListener(final AdapterListeners.OnItemClickListener listener) {
        this.callListener = listener;

    }

    public void setGoListener(AdapterListeners.OnItemClickListener listener)
    {
        this.goListener=listener;
    }
}
