/*
 * Renders a chain of parent departments as a list of names, where the last entry is the current
 * one and only the earlier entries react to taps. Each bind stores the holder's adapter position
 * on the name view. The click handler reads that position and reports it, except for the last
 * entry. The first entry gets a start indent of 21 and no arrow, and later entries get no indent
 * and a visible arrow. The last entry is grey and the others are blue.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;
import java.util.Map;

public class ParentOuAdapter extends RecyclerView.Adapter {

    private AdapterListeners.OnItemClickListener onItemClickListener;
    private final Context context;
    private final List<Map<String, String>> items;

    static class ParentOuViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView arrowIcon;

        ParentOuViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_text);
            arrowIcon = view.findViewById(R.id.iv_left);
        }
    }

    public ParentOuAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ParentOuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_parent_ou_adapter, parent, false);
        ParentOuAdapter.ParentOuViewHolder viewHolder = new ParentOuAdapter.ParentOuViewHolder(itemView);
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int position = (int) v.getTag();
                    // Taps on the last entry are ignored, so only the entries before the current
                    // department are reported.
                    if (position != getItemCount() - 1) {
                        onItemClickListener.onItemClick(ParentOuAdapter.this, v, position);
                    }
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParentOuAdapter.ParentOuViewHolder viewHolder = (ParentOuAdapter.ParentOuViewHolder) holder;
        // The adapter position, not the position argument, indexes the item and the tag.
        int index = viewHolder.getAdapterPosition();
        viewHolder.nameView.setTag(index);
        Map<String, String> item = getItem(index);
        String text = "";
        if (item.get("ouname") != null) {
            text = item.get("ouname");
        }
        if (index == 0) {
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowIcon.setVisibility(View.GONE);
        }
        // Grey marks the last entry, which the click handler ignores; blue marks the entries that
        // can be tapped.
        if (index == getItemCount() - 1) {
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
        } else {
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
        }
        // This branch decides the final arrow state and indent: index 0 gets a start margin of 21
        // with no arrow, and every later index gets 0 with the arrow shown.
        if (index > 0 && getItemCount() > 0) {
            ViewLayoutKt.setMarginDp(viewHolder.nameView, 0, Gravity.START);
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            ViewLayoutKt.setMarginDp(viewHolder.nameView, 21, Gravity.START);
            viewHolder.arrowIcon.setVisibility(View.GONE);
        }
        // A null or empty ouname hides the name view entirely.
        if (!TextUtils.equals(text, "")) {
            viewHolder.nameView.setText(text);
            viewHolder.nameView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameView.setVisibility(View.GONE);
        }
    }

    public Map<String, String> getItem(int pos) {
        // Returns null only when the list itself is null.
        if (items != null) {
            return items.get(pos);
        }
        return null;
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

}
