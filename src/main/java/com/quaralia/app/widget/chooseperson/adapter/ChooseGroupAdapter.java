/*
 * Shows one picker list that holds either groups or the users in a group, chosen by viewMode. Mode
 * 0 draws group rows with a name, a count and an arrow, and any other mode draws user rows with an
 * avatar, a title and a checkbox. getItemViewType packs the row index into the view type, and
 * onCreateViewHolder unpacks it so each click handler knows its row without asking the holder.
 * Group row clicks go to the item click listener, and user row clicks go through the checkbox to
 * the OnPersonCheckListener with the row, the mode and the checked state. isAllSelected checks the
 * Selectable flags of the user rows.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与者adapter
 * 视图模式为0时显示群组，其他时显示群组成员
 */
public class ChooseGroupAdapter extends ChooseBaseAdapter {
    
    /**
     * 包含的数据元素
     */
    private List<?> items = new ArrayList<>();
    
    /**
     * 视图模式 0：群组 其他：群组成员
     */
    private int viewMode = 0;
    
    /**
     * 构造方法
     */
    public ChooseGroupAdapter(Context context, List items) {
        super(context);
        // The given list is copied into the adapter's own ArrayList, so later changes to it don't
        // reach this adapter; setItems, in contrast, keeps the caller's list itself.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * 普通方法
     * @param context context
     */
    public ChooseGroupAdapter(Context context) {
        super(context);
    }
    /**
     * 获取items
     * @return 元素
     */
    public List getItems() {
        // This returns the live list, not a copy, so changes made through it appear at the next
        // refresh.
        return items;
    }

    /**
     * 替换items的元素并更改视图模式
     * @param items 元素
     * @param viewMode 视图模式
     */
    public void setItems(List items, int viewMode) {
        // The list is stored by reference and nothing is refreshed here. Callers must notify the
        // adapter so that rows are rebuilt with the new view types.
        this.items = items;
        this.viewMode = viewMode;
    }
    
    /**
     * 更改视图模式
     * @param viewMode 视图模式
     */
    public void setViewMode(int viewMode) {
        // Only the mode changes and the items stay. After a refresh every row has a new view type,
        // and so a new holder of the matching kind.
        this.viewMode = viewMode;
    }
    
    /**
     * 获取当前视图模式
     * @return 当前视图模式
     */
    public int getViewMode() {
        return viewMode;
    }
    
    /**
     * 判断是否全选
     * @return 是否全选
     */
    public boolean isAllSelected() {
        // Group mode never counts as all selected, and neither does an empty list.
        if (viewMode == 0) {
            return false;
        }
        if (items.isEmpty()) {
            return false;
        }
        // Only Selectable items that can be picked are checked and all other items are skipped, so
        // a list where every item has canSelect false counts as all selected.
        for (Object item : items) {
            if (item instanceof Selectable) {
                Selectable selectable = (Selectable)item;
                if (selectable.canSelect && !selectable.selected) {
                    return false;
                }
            }
        }
        return true;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType中编码了下标，见getItemViewType
        final int position = viewType / 10;
        // viewMode is read when the holder is created, so each holder belongs to one mode. Group
        // rows use the department layout with a 16sp name, a 20dp start margin and the checkbox
        // container hidden, so they can be clicked but not checked.
        if (viewMode == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false);
            final GroupOuViewHolder holder = new GroupOuViewHolder(v);
            CheckBox checkBox = holder.checkBox;
            holder.nameText.setTextSize(16);
            checkBox.setChecked(false);
            ViewLayoutKt.setMarginDp(holder.nameText, 20, Gravity.START);
            holder.container.setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The reported position is the one decoded from the view type, which is the
                    // row this holder was created for.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(ChooseGroupAdapter.this, v, position);
                    }
                }
            });
            return holder;
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
            final GroupPersonViewHolder holder = new GroupPersonViewHolder(v);
            final CheckBox checkBox = holder.checkBox;
            // A click anywhere on a user row is passed to the checkbox, which toggles and runs the
            // listener below.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled checkbox still toggles and reaches this handler through
                    // performClick on a row click, so the enabled check is what stops unpickable
                    // users from being reported. viewMode is read at click time.
                    if (checkListener != null && checkBox.isEnabled()) {
                        checkListener.onItemChecked(position, viewMode, checkBox.isChecked());
                    }
                }
            });
            return holder;
        }
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The mode digit of the view type decides the kind of row: in mode 0, position 3 has type
        // 30, and 30 % 10 is 0. An item of the wrong class returns early and leaves the row
        // unchanged.
        if (holder instanceof GroupOuViewHolder && getItemViewType(position) % 10 == 0) {
            if (!(item instanceof GroupBean)) {
                return;
            }
            GroupOuViewHolder h = (GroupOuViewHolder)holder;
            GroupBean bean = (GroupBean)item;

            h.nameText.setText(bean.groupname);
            h.arrowImage.setVisibility(View.VISIBLE);
            h.countText.setText(bean.addresscount);
        } else {
            if (!(item instanceof GroupUserBean)) {
                return;
            }

            GroupUserBean bean = (GroupUserBean)item;
            GroupPersonViewHolder h = (GroupPersonViewHolder)holder;

            h.nameText.setText(bean.objectname);

            // With the select box hidden, the row shows whether the user can be picked: unpickable
            // users get a grey background and 40% opacity.
            if (hideSelectBox) {
                h.checkBox.setVisibility(View.GONE);
                if(!bean.canSelect){
                    h.itemView.setBackgroundResource(R.color.grey_f9f9f9);
                    h.container.setAlpha(0.4f);
                }else{
                    h.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
                    h.container.setAlpha(1f);
                }
            } else {
                // Unpickable users get an unchecked, invisible and disabled checkbox, and the
                // disabled state is what blocks the checkbox handler. Pickable users show their
                // selected flag and have the box enabled again, because a recycled row may have
                // disabled it.
                if (!bean.canSelect) {
                    h.checkBox.setChecked(false);
                    h.checkBox.setVisibility(View.INVISIBLE);
                    h.checkBox.setEnabled(false);
                } else {
                    h.checkBox.setChecked(bean.selected);
                    h.checkBox.setVisibility(View.VISIBLE);
                    h.checkBox.setEnabled(true);
                }
            }
            // The stored photourl first goes through the common info provider's getConfigValue,
            // and the result is set as the avatar's tag.
            String photourl = ServiceLocator.requireService(ICommonInfoProvider.class).getConfigValue(bean.photourl);
            h.avatar.setTag(photourl);
            
            // bindTitle hides the title view when the format leaves nothing to show. bindAvatar
            // receives ouText as the avatar's text target.
            bindTitle(h.titleText, bean.baseouname, bean.ouname, bean.title);
            bindAvatar(photourl, bean.objectname, bean.photoexist,h.avatar,h.ouText);
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // The row index times ten plus the mode gives every row its own view type: mode 1 at
        // position 4 gives 41, and onCreateViewHolder divides by 10 to get 4 back. The decoding
        // holds only while viewMode stays between 0 and 9.
        return viewMode + position * 10;
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    /**
     * Holds the views of one user row, looked up once from wpl_choose_person_adapter.
     */
    public static class GroupPersonViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        TextView nameText;
        TextView ouText;
        TextView titleText;
        CheckBox checkBox;
        LinearLayout container;
        
        private GroupPersonViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.choose_iv);
            nameText = itemView.findViewById(R.id.choose_person_tv);
            ouText = itemView.findViewById(R.id.choose_tv);
            checkBox = itemView.findViewById(R.id.choose_person_cb);
            titleText = itemView.findViewById(R.id.choose_person_title_tv);
            container = itemView.findViewById(R.id.choose_person_ll);
        }
    }
    
    /**
     * Holds the views of one group row from wpl_choose_ou_adapter; onCreateViewHolder hides its
     * checkbox container.
     */
    public static class GroupOuViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView countText;
        CheckBox checkBox;
        LinearLayout container;
        ImageView arrowImage;
        
        private GroupOuViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.choose_person_ou_tv);
            countText = itemView.findViewById(R.id.choose_tv_count);
            checkBox = itemView.findViewById(R.id.choose_person_ou_cb);
            container = itemView.findViewById(R.id.ll_choose_person_ou_cb);
            arrowImage = itemView.findViewById(R.id.ou_arrows);
        }
    }

}
