/*
 * Lists account strings as single text rows and reports a tapped row's position to an optional
 * click listener, which can index accounts with it. onCreateViewHolder delegates to the public
 * createAccountViewHolder, and context and accounts are protected, so a subclass can override row
 * creation.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.adapter.AdapterListeners;

public class LoginAccountAdapter extends RecyclerView.Adapter<LoginAccountAdapter.ViewHolder> {
    private AdapterListeners.OnItemClickListener itemClickListener;
    protected Context context;
    protected String[] accounts;

    public LoginAccountAdapter(Context context, String[] accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAccountViewHolder(parent, viewType);
    }

    public ViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_account_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.accountText.setText(accounts[position]);
        // A new click handler capturing the holder is attached on each bind; the position is read
        // at click time with getLayoutPosition rather than captured from position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(LoginAccountAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.length;
    }

    /**
     * Only clicks after this call reach the new listener, since handlers read the field when
     * tapped.
     */
    public void setItemClickListener(AdapterListeners.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView accountText;

        public ViewHolder(View itemView) {
            super(itemView);
            accountText = itemView.findViewById(R.id.tv_login_account);
        }
    }
}
