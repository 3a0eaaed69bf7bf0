/*
 * Binds the permission maps into rows that show a check icon, a bordered background, an icon, a
 * name and a hint, plus a footer text on the last row only. Rows start checked. Tapping a row
 * flips it, records it in the set of unchecked positions so rebinding a recycled holder restores
 * its state, and tells the listener the new state. The icon's tag mirrors the check state, and
 * toggleItem reads it to decide which way to flip.
 */
package com.quaralia.app.v820.openbox.privacy_auth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.core.util.text.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class PermissionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Map<String, Object>> items;
    private OnCheckListener listener;
    /**
     * Positions the user has unchecked; setItems clears it so a new list starts fully checked.
     */
    private final Set<Integer> uncheckedPositions = new HashSet<>();

    public PermissionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        uncheckedPositions.clear();
    }

    public void setOnItemCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemHolder) holder, position);
    }

    public interface OnCheckListener {
        /**
         * isAgree is true when the row has just become checked.
         */
        void onClick(int position, boolean isAgree);
    }

    public ItemHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wpl_permission_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        // The tag holds "1" for checked and "0" for unchecked. bindHolder sets it again from
        // the row's own state.
        holder.checkIcon.setTag("1");
        // The position is read at click time, so it stays right after the holder is rebound to
        // another row.
        holder.itemView.setOnClickListener(view1 -> toggleItem(holder, view1));
        return holder;
    }

    private void toggleItem(ItemHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // Tag "1" means the row is checked, so this branch unchecks it.
        if ("1".equals(holder.checkIcon.getTag())) {
            holder.checkIcon.setTag("0");
            uncheckedPositions.add(position);
            holder.checkIcon.setImageResource(R.mipmap.contacts_btn_checkbos_no_select);
            holder.itemLayout.setBackgroundResource(R.drawable.wpl_gray_border);
            if (listener != null) {
                listener.onClick(position, false);
            }
        } else {
            holder.checkIcon.setTag("1");
            uncheckedPositions.remove(position);
            holder.checkIcon.setImageResource(R.mipmap.contacts_btn_checkbos_selected);
            holder.itemLayout.setBackgroundResource(R.drawable.wpl_blue_border);
            if (listener != null) {
                listener.onClick(position, true);
            }
        }
    }


    public void bindHolder(ItemHolder holder, int position) {
        Map<String, Object> item = items.get(position);

        // Example: after tapping row 1 the set holds {1}, so row 1 binds grey and unselected while
        // rows 0 and 2 bind checked.
        boolean checked = !uncheckedPositions.contains(position);
        holder.checkIcon.setTag(checked ? "1" : "0");
        holder.checkIcon.setImageResource(checked ? R.mipmap.contacts_btn_checkbos_selected : R.mipmap.contacts_btn_checkbos_no_select);
        holder.itemLayout.setBackgroundResource(checked ? R.drawable.wpl_blue_border : R.drawable.wpl_gray_border);

        // Reset to GONE first, because a recycled holder that showed the footer on the last row
        // would otherwise keep it.
        holder.footerText.setVisibility(View.GONE);
        if (items.size() - 1 == position) {
            holder.footerText.setVisibility(View.VISIBLE);
        }

        if (item != null) {
            try {
                Object icon = item.get("icon");
                // The id is parsed back from its string form, and a missing key falls back to
                // permissions_icon; a NumberFormatException is printed and leaves the image as it
                // was.
                holder.icon.setImageResource(icon != null ? StringUtil.toInt(icon.toString()) : R.mipmap.permissions_icon);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Object name = item.get("name");
            // A missing name or hint becomes empty text, so a recycled row never keeps old text.
            holder.nameText.setText(name != null ? name.toString() : "");

            Object hint = item.get("hint");
            holder.hintText.setText(hint != null ? hint.toString() : "");
        }
    }


    /**
     * Looks the row's views up once per inflated layout.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView checkIcon;
        ImageView icon;
        TextView nameText;
        TextView hintText;
        TextView footerText;

        public ItemHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.cl_access2);
            // iv_icon is the check mark and iv_icon2 is the permission icon.
            checkIcon = view.findViewById(R.id.iv_icon);
            icon = view.findViewById(R.id.iv_icon2);
            nameText = view.findViewById(R.id.tv_name2);
            hintText = view.findViewById(R.id.tv_hint2);
            footerText = view.findViewById(R.id.tv_hint3);
        }
    }
}
