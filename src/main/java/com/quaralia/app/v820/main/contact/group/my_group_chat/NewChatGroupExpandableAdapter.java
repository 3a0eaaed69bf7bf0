/*
 * Feeds an ExpandableListView with chat-group sections: groups holds one header map per section,
 * and children holds that section's list of group maps at the same index. Headers show the section
 * title with its child count. Child rows show a name, a member count and an avatar, loaded from a
 * URL or falling back to a fixed image. Section 1 is read differently: names come from "roomname",
 * and its fallback image depends on whether the current IM session supports rooms.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.ImageLoader;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

public class NewChatGroupExpandableAdapter extends BaseExpandableListAdapter {
    
    public final Context context;
    public final List<Map<String, String>> groups;
    protected    List<List<Map<String, String>>> children;
    /**
     * Fixed at construction from the session; true for ccim or rongy sessions.
     */
    public final boolean roomEnabled;
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }
    
    public NewChatGroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        final ImSession session = ImSession.getInstance();
        roomEnabled = session.isCcim() || session.isRongy();
    }
    
    public int getGroupCount() {
        return groups.size();
    }
    
    public int getChildrenCount(int groupPosition) {
        // A null children list gives zero; otherwise it must hold one entry for every group index,
        // or get throws.
        return children == null ? 0 : children.get(groupPosition).size();
    }
    
    public Map<String, String> getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }
    
    public Map<String, String> getChildItem(int groupPosition, int childPosition) {
        return children == null ? null : children.get(groupPosition).get(childPosition);
    }
    
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list does not rely on
        // them across data changes.
        return groupPosition;
    }
    
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }
    
    public boolean hasStableIds() {
        return false;
    }
    
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupChatItemHolder holder;
        // A fresh view gets its holder stored as the tag and its hidden parts set up once; a
        // recycled view reuses that holder and keeps those settings.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new GroupChatItemHolder(convertView);
            holder.getLeftIcon().setVisibility(View.GONE);
            holder.getRightIcon().setVisibility(View.GONE);
            holder.getTipsText().setVisibility(View.GONE);
            holder.getRootLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.base_bg));
            convertView.setTag(holder);
        } else {
            holder = (GroupChatItemHolder) convertView.getTag();
        }
        
        // The count is written to the tips text even though that view was hidden when the row was
        // inflated.
        String childSize = children.get(groupPosition).size() + "";
        holder.getTipsText().setText(childSize);
        
        // A title of "Work" with 3 children shows "Work(3)"; a missing title gives "null(3)"
        // through string concatenation.
        holder.getMessageText().setText(groups.get(groupPosition).get("title") + "(" + children.get(groupPosition).size() + ")");

        // The left icon turns 90 degrees when expanded and back to 0 when collapsed.
        float rotate = isExpanded ? 90 : 0;
        ViewHelper.setRotation(holder.getLeftIcon(), rotate);
        
        return convertView;
    }
    
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupChatMemberHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new GroupChatMemberHolder(convertView);
            holder.getDateTimeText().setVisibility(View.GONE);
            holder.getTipsText().setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupChatMemberHolder) convertView.getTag();
        }
        

        
        Map<String, String> item = getChildItem(groupPosition, childPosition);
        // Section index 1 holds rooms, so its name comes from "roomname"; every other section uses
        // "groupname".
        String groupName = item.get((groupPosition == 1) ? "roomname" : "groupname");
        if (groupName == null) groupName = "";
        String introduction = item.get("introduction");
        if (introduction == null) introduction = "";
        String photoUrl = item.get("photourl");
        String groupNum = item.get("membercount") == null ? "" : item.get("membercount");
        holder.getTitleText().setText(groupName);
        holder.getContentText().setText(introduction);
        holder.getTitleText().setTextColor(ContextCompat.getColor(context, R.color.black));
        // This replaces the introduction set just above, so the second line ends up showing the
        // member count.
        holder.getContentText().setText("共" + groupNum + "人");
        holder.getNextIcon().setVisibility(View.VISIBLE);
        
        // Section 1 with roomEnabled false gets the group image; section 1 with rooms enabled, and
        // every other section, gets the flock image.
        final int img_head_bg =  (groupPosition == 1 && !roomEnabled) ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        // A null or empty URL shows the fallback image directly; otherwise loading goes through
        // loadPhoto.
        if (TextUtils.isEmpty(photoUrl)) {
            holder.getHeadAvatar().setImageResource(img_head_bg);
        } else {
            loadPhoto(photoUrl, groupName, item.get("photoexist"), holder.getHeadAvatar(), holder.getHeadText());
        }
        return convertView;
    }

    public void loadPhoto(String photoUrl, String gName, String photoExist, ImageView image, TextView text) {
        // The "photoexist" string is passed as a boolean so the loader can choose between the
        // image and the name-based placeholder.
        ImageLoader.loadImageOrPlaceholder(image,text, gName, photoUrl, CommonUtil2.parseBoolean(photoExist));
    }
    
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, which lets the activity's onChildClick receive taps.
        return true;
    }
}
