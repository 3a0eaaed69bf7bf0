/*
 * Backs a two-level expandable list: each group is a string map, and children holds one list of
 * member maps per group at the same index. Group rows show a name and a count, with a left arrow
 * turned when expanded; child rows show a member name, an optional subtitle and an avatar. When
 * the adapter isn't checkable, the last child of each group is drawn as an add-person entry with
 * blue text and a fixed image. Every row view carries its group position under tag1 and its child
 * position under tag2, where -1 marks a group row.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

public class GroupExpandableAdapter extends BaseExpandableListAdapter {

    private final List<Map<String, String>> groups;
    /**
     * When non-null, there must be an entry for every group index; null means no group has
     * children.
     */
    private final List<List<Map<String, String>>> children;
    private final Context context;
    private final boolean checkable;

    public GroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children, boolean checkable) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.checkable = checkable;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list gives 0 for every group, so the list never requests a child view in
        // that case.
        return (children == null) ? 0 : children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child index, so they repeat across groups (the first child of
        // every group gets 0); hasStableIds returns false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Map<String, String> getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Map<String, String> getChildItem(int groupPosition, int childPosition) {
        return (children == null) ? null : children.get(groupPosition).get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Icon visibility is set once at inflation because binding never changes it; the holder is
        // stored as the view's plain tag, separate from the keyed tags.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new GroupViewHolder(convertView);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        convertView.setTag(R.id.tag1, groupPosition);
        convertView.setTag(R.id.tag2, -1);

        holder.tipsView.setText(groups.get(groupPosition).get("addresscount"));
        holder.textView.setText(groups.get(groupPosition).get("groupname"));
        // The arrow rotates to 90 degrees when expanded and back to 0 when collapsed, set on every
        // bind because views are recycled.
        ViewHelper.setRotation(holder.leftIcon, isExpanded ? 90 : 0);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            holder.datetimeView.setVisibility(View.GONE);
            holder.tipsView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        convertView.setTag(R.id.tag1, groupPosition);
        convertView.setTag(R.id.tag2, childPosition);

        final Map<String, String> item = getChildItem(groupPosition, childPosition);
        holder.titleView.setText(item.get("objectname"));
        // A missing "title" becomes an empty string so the emptiness check below hides the
        // subtitle.
        holder.contentView.setText(item.get("title") == null ? "" : item.get("title"));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.titleView.getLayoutParams();
        // With no subtitle the title is centred vertically (bias 0.5); otherwise it is pinned to
        // the top (bias 0.0). The params are set again afterward so the change takes effect.
        if (TextUtils.isEmpty(holder.contentView.getText())) {
            holder.contentView.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0.0f;
        }
        holder.titleView.setLayoutParams(layoutParams);

        // Example: in a group of 4 children with checkable false, child index 3 becomes the add
        // entry. Both branches set the text colour so a recycled view doesn't keep the other look.
        if (isLastChild && !checkable) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            holder.headImage.setImageResource(R.mipmap.img_im_addperson_bg);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
            // The "photourl" value goes through the config provider to produce the URL passed to
            // the loader, which also gets the name for the text head.
            String photoUrl = ServiceLocator.requireService(ICommonInfoProvider.class).getConfigValue(item.get("photourl"));
            ImageLoader.loadImageSimple(holder.headImage, holder.headText, item.get("objectname"), photoUrl);
        }

        return convertView;
    }

    static class GroupViewHolder {
        TextView textView;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView tipsView;

        GroupViewHolder(View itemView) {
            textView = itemView.findViewById(R.id.tv_text);
            leftIcon = itemView.findViewById(R.id.iv_left);
            rightIcon = itemView.findViewById(R.id.iv_right);
            tipsView = itemView.findViewById(R.id.tv_tips);
        }
    }

    static class MemberViewHolder {
        ConstraintLayout rootLayout;
        RoundedImageView headImage;
        TextView titleView;
        TextView contentView;
        TextView datetimeView;
        TextView headText;
        TextView tipsView;

        MemberViewHolder(View itemView) {
            rootLayout = itemView.findViewById(R.id.lay_root);
            headImage = itemView.findViewById(R.id.iv_head);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            datetimeView = itemView.findViewById(R.id.tv_datetime);
            headText = itemView.findViewById(R.id.tv_head);
            tipsView = itemView.findViewById(R.id.tv_tips);
        }
    }

}
