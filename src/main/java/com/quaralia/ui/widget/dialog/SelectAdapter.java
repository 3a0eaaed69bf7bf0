/*
 * Adapter that turns a list of maps into selectable text rows for the list dialog. Each map must
 * have a "text" entry for the row label, and in multi-select mode an "isChecked" entry picks the
 * check icon and text color. Rows are inflated from frm_select_adapter and reused through a
 * ViewHolder kept in the row's tag.
 */
package com.quaralia.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.platform.widget.R;

import java.util.HashMap;
import java.util.List;

/**
 * 选择列表的适配器
 */
public class SelectAdapter extends BaseAdapter {

    /**
     * The list is held, not copied, so later changes by the caller show up after
     * notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 是否显示选中状态图标
     */
    private boolean multiSelect = false;

    /**
     * Returns the row's whole map, not just its text.
     */
    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    public SelectAdapter(Context context, List<HashMap<String, Object>> items) {
        this(context, items, false);
    }

    public SelectAdapter(Context context, List<HashMap<String, Object>> items,
        boolean multiSelect) {
        this.items = items;
        this.context = context;
        this.multiSelect = multiSelect;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public HashMap<String, Object> getItemMap(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The last row gets the card-bottom background and other rows the item background, chosen
        // by position and applied when a row view is first inflated.
        int bgResId = R.drawable.frm_click_item_bg;
        if (position == getCount() - 1) {
            bgResId = R.drawable.frm_click_cardbottom_bg;
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.frm_select_adapter, null);
            holder.textView = convertView.findViewById(R.id.tv);
            holder.checkIcon = convertView.findViewById(R.id.iv_right);
            holder.textView.setBackgroundResource(bgResId);
            convertView.setTag(holder);
        }
        else {
            // Reused rows get their views from the tag, which skips the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = items.get(position);
        // toString() requires a non-null "text" value; any object type is accepted.
        holder.textView.setText(item.get("text").toString());
        if (multiSelect) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            updateCheckState(item, holder.checkIcon, holder.textView);
        }
        else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void updateCheckState(HashMap<String, Object> item, ImageView checkIcon, TextView text) {
        // Only the String "1" counts as checked. Example: an Integer 1 or a missing key shows the
        // unchecked icon and black text.
        if ("1".equals(item.get("isChecked"))) {
            checkIcon.setImageResource(R.mipmap.img_checked_btn);
            text.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
        }
        else {
            checkIcon.setImageResource(R.mipmap.img_unchecked_btn);
            text.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        }
    }

    public class ViewHolder {

        public TextView textView;
        public ImageView checkIcon;
    }
}
