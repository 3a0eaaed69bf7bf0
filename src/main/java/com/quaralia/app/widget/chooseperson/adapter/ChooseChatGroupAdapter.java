/*
 * Turns the child rows of the expandable chat-group list into selectable entries for a group
 * picker. getChildView lets the parent adapter build the row and rebuilds a ChatGroupBean from the
 * child's data map. It marks the bean selected when the collection given to setSelectedGroups
 * contains it. It then sets the checkbox, the dimming and the click handling from the
 * single-select flag and the bean's canSelect and ismuti fields. A click on a selectable row
 * clicks its checkbox, and that click sends a rebuilt bean, its map and the new checked state to
 * the OnGroupCheckListener. The setters only store values, so the list must be refreshed before
 * changes show.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 选择群组控件的adapter
 */
public class ChooseChatGroupAdapter extends ChatGroupExpandableAdapter {
    
    /**
     * checkbox点击事件回调
     */
    public interface OnGroupCheckListener {
        
        /**
         * 回调
         * 
         * @param chatGroupBean
         *            群组对象
         * @param item
         *            data
         * @param isChecked
         *            是否选中
         */
        void onGroupChecked(ChatGroupBean chatGroupBean, Map<String, String> item, boolean isChecked);
        
    }
    
    /**
     * checkbox点击监听器
     */
    private OnGroupCheckListener checkListener;
    
    /**
     * 是否隐藏checkbox
     */
    protected boolean hideSelectBox = false;
    
    /**
     * 单选
     */
    protected boolean singleSelect = false;
    
    /**
     * 选中的群组
     */
    protected Collection<ChatGroupBean> selectedGroups;
    
    /**
     * Both lists go directly to ChatGroupExpandableAdapter; getChildView turns each child map into
     * a ChatGroupBean.
     */
    public ChooseChatGroupAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> childs) {
        super(context, groups, childs);
    }
    
    /**
     * 设置是否隐藏checkbox
     * 
     * @param hideSelectBox
     *            是否隐藏
     */
    public void setHideSelectBox(boolean hideSelectBox) {
        this.hideSelectBox = hideSelectBox;
    }
    
    /**
     * 是否单选
     * 
     * @param singleSelect
     *            是否单选
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }
    
    /**
     * 设置已经选择了的群组
     * 
     * @param selectedGroups
     *            群组
     */
    public void setSelectedGroups(Collection<ChatGroupBean> selectedGroups) {
        this.selectedGroups = selectedGroups;
    }
    
    /**
     * 设置checkbox回调接口
     * 
     * @param checkListener
     *            checkbox点击事件监听器
     */
    public void setCheckListener(OnGroupCheckListener checkListener) {
        this.checkListener = checkListener;
    }
    
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The parent builds or reuses the row, and its tag must be a MemberViewHolder for the cast
        // below to work.
        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        final MemberViewHolder holder = (MemberViewHolder)convertView.getTag();
        holder.checkBox.setVisibility(View.VISIBLE);
        final Map<String, String> item = getChildItem(groupPosition, childPosition);
        // A new bean is built on every bind, so selection comes from membership in selectedGroups
        // and is not stored on the row. When selectedGroups is null, the bean keeps whatever
        // selected value setData gave it.
        ChatGroupBean cgb = new ChatGroupBean();
        cgb.setData(item);
        if (selectedGroups != null) {
            cgb.selected = selectedGroups.contains(cgb);
        }
        holder.checkBox.setChecked(cgb.selected);
        final ChatGroupBean selectedGroup = cgb;
        // In single-select mode the checkbox is hidden and the row shows the state instead. Rows
        // that can't be picked, or whose ismuti is set, get a grey background on the root view and
        // 40% opacity, and all other rows get the normal clickable background.
        if (singleSelect) {// 单选
            holder.checkBox.setVisibility(View.GONE);
            if (!selectedGroup.canSelect || selectedGroup.ismuti) {
                convertView.getRootView().setBackgroundResource(R.color.grey_f9f9f9);
                holder.rootLayout.setAlpha(0.4f);
            } else {
                convertView.getRootView().setBackgroundResource(R.drawable.frm_click_listitem_bg);
                holder.rootLayout.setAlpha(1f);
            }
        } else {// 多选
            // INVISIBLE, not GONE, keeps the checkbox's space, so unpickable rows stay lined up
            // with pickable ones.
            if (!selectedGroup.canSelect || selectedGroup.ismuti) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        }
        
        // 如果不可选，或者为企业群（企业群不可选），则取消点击事件
        if (!selectedGroup.canSelect || selectedGroup.ismuti) {
            // The listener must be cleared because rows are reused; otherwise a recycled view
            // would keep the click handler of a pickable group bound earlier.
            convertView.setOnClickListener(null);
        } else {
            // A row click goes through the checkbox, which toggles and then runs its own click
            // listener. Row clicks and checkbox clicks therefore report the same way, even when
            // single-select has hidden the checkbox.
            convertView.setOnClickListener(v -> performRowClick(holder, v));
        }
        
        // The checkbox handler is attached only when a check listener is set. At click time it
        // reads the child map again and reports a new bean built from it, together with the state
        // the checkbox has already toggled to.
        if (checkListener != null) {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Map<String, String> item = getChildItem(groupPosition, childPosition);
                    ChatGroupBean cgb = new ChatGroupBean();
                    cgb.setData(item);
                    checkListener.onGroupChecked(cgb, item, holder.checkBox.isChecked());
                }
                
            });
        }
        
        return convertView;
    }
    
    /**
     * The clicked view is ignored; only the holder's checkbox is clicked.
     */
    private static void performRowClick(MemberViewHolder holder, View v) {
        holder.checkBox.performClick();
    }
    
}
