/*
 * Renders rows for a selection popup in one of two modes chosen at construction. In single mode it
 * shows a list of strings and marks only the row at selectedPosition. In multi mode it shows maps
 * holding "text" and "isChecked" entries, and a tap flips isChecked in place. The owner passes the
 * list for its mode through a setter and keeps adding to it. Every tap updates state and then
 * calls notifyDataSetChanged, which rebinds every row.
 */
package com.quaralia.ui.widget.popmenu.single_choice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.platform.widget.R;

import java.util.HashMap;
import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final boolean singleMode;
    /**
     * Sentinel for "nothing selected"; getSelectedPosition returns it until a row is tapped or
     * set.
     */
    private final int noPosition = -1;
    private List<String> stringItems;
    private List<HashMap<String, Object>> mapItems;
    private int selectedPosition;
    /**
     * Only invoked in single mode, after selectedPosition has been updated, with the tapped row's
     * view.
     */
    View.OnClickListener itemClickListener;

    /**
     * singleChoice decides which list getItemCount and bindItemView read. The other list is never
     * consulted.
     */
    public SingleChoiceAdapter(Context context, boolean singleChoice) {
        this.context = context;
        this.singleMode = singleChoice;
        this.selectedPosition = noPosition;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((ItemViewHolder) holder, position);
    }


    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.frm_popup_singlechoicesheet_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * In single mode the icon is shown only on the selected row and is GONE elsewhere. In multi
     * mode the icon is always visible and switches between the selected and unselected images.
     */
    public void bindItemView(ItemViewHolder viewHolder, int position) {
        ImageView iconView = viewHolder.iconView;
        TextView textView = viewHolder.textView;
        if (this.singleMode) {
            textView.setText(stringItems.get(position));
            if (selectedPosition == position) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.mipmap.btn_checkbos_selected);
                textView.setTextColor(ContextCompat.getColor(context, R.color.blue_2e6be5));
            } else {
                iconView.setVisibility(View.GONE);
                textView.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033));
            }
        } else {
            // With no map list set, the recycled views are left as they were.
            if (mapItems != null) {
                HashMap<String, Object> item = mapItems.get(position);
                Object text = item.get("text");
                Object isChecked = item.get("isChecked");
                textView.setText(text != null ? text.toString() : "");
                iconView.setVisibility(View.VISIBLE);
                // Values are compared by their string form, so both the String "1" and the Integer
                // 1 count as checked. Null, "0" and any other value count as unchecked.
                if (isChecked != null && TextUtils.equals("1", isChecked.toString())) {
                    iconView.setImageResource(R.mipmap.btn_checkbos_selected);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.blue_2e6be5));
                } else {
                    iconView.setImageResource(R.mipmap.btn_checkbos_noselected);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033));
                }
            }
        }
        // The listener is replaced on every bind and captures that bind's position. The position
        // stays current because each click ends in notifyDataSetChanged.
        viewHolder.itemView.setOnClickListener(v -> {
            onItemClick(position, viewHolder.itemView, v);
        });
    }

    /**
     * In multi mode it flips "isChecked" between "1" and "0" inside the caller's own map, so the
     * owner reads the result straight from its list. In single mode the position is stored before
     * the listener runs, so a listener that dismisses and reads getSelectedPosition sees the new
     * row.
     */
    private void onItemClick(int position, View itemView, View v) {
        if (!singleMode) {
            HashMap<String, Object> item = mapItems.get(position);
            Object isChecked = item.get("isChecked");
            if (isChecked != null && TextUtils.equals("1", isChecked.toString())) {
                item.put("isChecked", "0");
            } else {
                item.put("isChecked", "1");
            }
        } else {
            this.selectedPosition = position;
            if (itemClickListener != null) {
                itemClickListener.onClick(itemView);
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Negative values are ignored, so this cannot reset the selection back to noPosition.
     */
    public void setSelectedPosition(int position) {
        if (position >= 0) {
            this.selectedPosition = position;
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Reads the list for the current mode. That mode's setter must have been called first.
        int dataCount = this.singleMode ? this.stringItems.size() : this.mapItems.size();
        return dataCount;
    }

    public void setStringItems(List<String> items) {
        this.stringItems = items;
    }

    public void setMapItems(List<HashMap<String, Object>> mapItems) {
        this.mapItems = mapItems;
    }

    /**
     * Looks up the text and icon views once per inflated row so binding avoids repeated
     * findViewById calls.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView iconView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_content);
            iconView = itemView.findViewById(R.id.iv_selected);
        }
    }
}
