/*
 * Binds each group map to a list row showing its name and count. Rows of the default group have
 * their arrow icons hidden. Clicks on a row's next icon are forwarded to a listener. The adapter
 * reads the list it was given on every bind and count, so changes to that list need a notify call
 * to show.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;
import java.util.Map;

/**
 * Being a raw RecyclerView.Adapter, it casts holders in onBindViewHolder.
 */
public class ContactMineGroupCommonAdapter extends RecyclerView.Adapter {

    List<Map<String, String>> groups;

    Context context;

    /**
     * 是否包含默认分组
     */
    private boolean hasDefaultItem = false;

    private AdapterListeners.OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from inflateItemView.
        MyCommonGroupHolder groupHolder = (MyCommonGroupHolder) holder;
        bindItemView(groupHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public ContactMineGroupCommonAdapter(List<Map<String, String>> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public MyCommonGroupHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_contact_group_mine_common_item, parent, false);
        return new MyCommonGroupHolder(view);
    }

    public void bindItemView(MyCommonGroupHolder groupHolder, int position) {
        Map<String, String> stringStringMap = groups.get(position);
        // A row is the default when "isdefault" equals "1"; TextUtils.equals also accepts a null
        // value. INVISIBLE keeps the icons' space so rows stay aligned. Once set, hasDefaultItem
        // stays true in this adapter.
        if (TextUtils.equals(stringStringMap.get("isdefault"), "1")) {
            groupHolder.getPreviousIcon().setVisibility(View.INVISIBLE);
            groupHolder.getNextIcon().setVisibility(View.INVISIBLE);
            hasDefaultItem = true;
        } else {
            groupHolder.getPreviousIcon().setVisibility(View.VISIBLE);
            groupHolder.getNextIcon().setVisibility(View.VISIBLE);
        }
        // For groupname "Team" and addresscount "3" the row reads "Team  (3)".
        groupHolder.getGroupNameText().setText(stringStringMap.get("groupname") + "  (" + stringStringMap.get("addresscount") + ")");

        // Only the next icon opens the item actions, with the row's current position.
        groupHolder.getNextIcon().setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at click time, so it still matches the list index after
                // drag moves.
                itemClickListener.onItemClick(ContactMineGroupCommonAdapter.this, v, groupHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * DragCallback uses this to refuse moves that involve index 0. It reports true only after a
     * default row has been bound.
     */
    public boolean hasDefaultGroup() {
        return hasDefaultItem;
    }
}
