/*
 * Backs the group-choice popup list: each row is a map whose "isSelected" flag drives a checkbox,
 * and tapping a row flips that flag and adds or removes the row's "groupguid" in selectedGroups.
 * After every change, and on every bind, it compares selectedGroups with originGroups by their
 * toString text, so order counts, and tells the owning activity to enable or disable the confirm
 * button. The activity sets originGroups and seeds selectedGroups before rows bind, and reads the
 * final list through getSelectedGroups.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：分组选择弹窗列表
 */
public class ChoiceGroupPopAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    private Context context;
    /**
     * Rows keyed by "groupguid", "groupname", "addresscount" and "isSelected", where "1" means
     * checked and any other value unchecked.
     */
    public final List<Map<String, String>> dataList;
    private ContactPeopleDetailActivity activity;
    private List<String> selectedGroups; // 哪几个分组中有该人员
    /**
     * Group guids the person was in when the detail loaded; bindItem and the click handler call
     * toString on it, so it has to be set before the first row binds.
     */
    private List<String> originGroups;

    public ChoiceGroupPopAdapter(Context context, List<Map<String, String>> dataList) {
        this.dataList = dataList;
        this.context = context;
        // The cast means this adapter can only be built with a ContactPeopleDetailActivity as its
        // context, since it calls back to enable or disable the confirm button.
        this.activity = (ContactPeopleDetailActivity) context;
        selectedGroups = new ArrayList<>();
    }

    public void setOriginGroups(List<String> originGroups) {
        this.originGroups = originGroups;
    }

    public void resetSelectedGroups(List<String> groups) {
        if (selectedGroups != null) {
            selectedGroups.clear();
        }
        // Copies the guids into this adapter's own list, so later adds and removes leave the
        // caller's list unchanged.
        selectedGroups.addAll(groups);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public GroupViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_group_choice_item, parent, false);
        final GroupViewHolder viewHolder = new GroupViewHolder(view);

        viewHolder.getLinItem().setOnClickListener(view1 -> {
            // The tag is the adapter position stored by bindItem, and it picks the row map to
            // flip.
            int pos = (int) view1.getTag();
            Map<String, String> stringStringMap = dataList.get(pos);
            if (TextUtils.equals(stringStringMap.get("isSelected"), "1")) {
                stringStringMap.put("isSelected", "0");
                notifyItemChanged(pos);
                String groupguid = stringStringMap.get("groupguid");
                if (selectedGroups != null && selectedGroups.size() > 0) {
                    for (String selectedGroup : selectedGroups) {
                        if (TextUtils.equals(selectedGroup, groupguid)) {
                            // Breaking right after the removal stops the for-each before it
                            // touches the changed list again.
                            selectedGroups.remove(selectedGroup);
                            break;
                        }
                    }
                }
                // Equal text, such as "[A, B]" on both sides, means nothing changed, so confirm
                // stays disabled.
                if (TextUtils.equals(originGroups.toString(), selectedGroups.toString())) {
                    activity.disableConfirm();
                } else {
                    activity.enableConfirm();
                }
            } else {
                stringStringMap.put("isSelected", "1");
                notifyItemChanged(pos);
                if (selectedGroups != null) {
                    // A reselected original group goes back to its original place; any other group
                    // is appended at the end of the list.
                    String groupguid = stringStringMap.get("groupguid");
                    int originIndex = originGroups.indexOf(groupguid);
                    if (originIndex < 0) {
                        selectedGroups.add(groupguid);
                    } else {
                        // Counts the selected guids that come before this one in the original
                        // order; with origin [A, B, C] and selection [A, C], reselecting B gives
                        // insertAt 1 and [A, B, C], which matches origin and disables confirm.
                        int insertAt = 0;
                        for (String selectedGroup : selectedGroups) {
                            int index = originGroups.indexOf(selectedGroup);
                            if (index >= 0 && index < originIndex) {
                                insertAt++;
                            }
                        }
                        selectedGroups.add(insertAt, groupguid);
                    }
                }
                if (TextUtils.equals(originGroups.toString(), selectedGroups.toString())) {
                    activity.disableConfirm();
                } else {
                    activity.enableConfirm();
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(GroupViewHolder holder, int position) {
        // The click listener reads this tag, so each rebind refreshes it to the row's current
        // position.
        holder.getLinItem().setTag(position);
        Map<String, String> data = dataList.get(position);

        if (!TextUtils.equals(data.get("isSelected"), "1")) {
            holder.getIvGroup().setImageResource(R.mipmap.contacts_btn_checkbos_normal);
        } else {
            holder.getIvGroup().setImageResource(R.mipmap.contacts_btn_checkbos_selected);
        }

        // 禁用或打开确定按钮
        if (TextUtils.equals(originGroups.toString(), selectedGroups.toString())) {
            activity.disableConfirm();
        } else {
            activity.enableConfirm();
        }

        // Shows the group name followed by its member count in full-width brackets.
        holder.getTvGroupContent().setText(data.get("groupname") + "（" + data.get("addresscount") + "）");
    }

    //获取要显示的数量
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void releaseContext() {
        if (context != null) {
            context = null;
        }
    }

    public List<String> getSelectedGroups() {
        return selectedGroups;
    }
}
