/*
 * Creates the row holders for a recent-contacts RecyclerView on top of OuAndUserAdapter, which
 * supplies the context, data and listeners. View type 0 gets a simple text row in an OuViewHolder,
 * and any other type gets a recent-user row in a UserViewHolder. Both kinds report clicks and long
 * clicks with the holder's current position.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;
import java.util.Map;

public class ContactRecentUserAdapter extends OuAndUserAdapter {
    public ContactRecentUserAdapter(Context context, List<Map<String, String>> data) {
        // Passes a null click listener to the base constructor.
        this(context, data, null);
    }

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> data, AdapterListeners.OnItemClickListener onClickListener) {
        super(context, data, onClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new OuViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.wpl_contact_recent_user_item, parent, false);
            holder = new UserViewHolder(itemView);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // getLayoutPosition is read at click time, so the reported index follows moves
                    // made after the holder was created.
                    onClickListener.onItemClick(ContactRecentUserAdapter.this, view, holder.getLayoutPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onLongClickListener != null) {
                    onLongClickListener.onItemLongClick(ContactRecentUserAdapter.this, view, holder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so the view can still deliver
                // its ordinary click on release.
                return false;
            }

        });
        return holder;
    }
}
