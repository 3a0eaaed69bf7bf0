/*
 * Feeds an ExpandableListView with group headers and, under each header, a list of chat groups or
 * rooms, each row a string-keyed map. Headers come from the first constructor list and children
 * from the nested list at the same index. A header shows its title and child count and turns its
 * left arrow when expanded. Child rows show a name, an optional introduction and a Glide-loaded
 * head image, and group index 1 reads its name under another key and may use another default
 * image.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

/**
 * 讨论组列表adapter
 */
public class ChatGroupExpandableAdapter extends BaseExpandableListAdapter {
    private final Context                         context;
    protected List<List<Map<String, String>>>     childItems;
    private final List<Map<String, String>>       groups;
    /**
     * True when ImSession reports isCcim or isRongy. It is decided once in the constructor, and
     * when true every group uses the img_flock_head_bg default.
     */
    private boolean                               useNewHeadStyle;

    /**
     * 通用群聊列表
     */
    public ChatGroupExpandableAdapter(Context context, List<Map<String, String>> chatRoomItems, List<List<Map<String, String>>> groupItems) {
        this.context = context;
        this.groups = chatRoomItems;
        this.childItems = groupItems;
        useNewHeadStyle = ImSession.getInstance().isCcim() || ImSession.getInstance().isRongy();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list makes every group report zero children, so the list asks for no child
        // views.
        return (childItems == null ? 0 : childItems.get(groupPosition).size());
    }

    public Map<String, String> getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Map<String, String> getChildItem(int groupPosition, int childPosition) {
        return (childItems == null ? null : childItems.get(groupPosition).get(childPosition));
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
        // Ids are plain positions and hasStableIds is false. Child ids repeat across groups, so a
        // child id only identifies a row together with its group position.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder viewHolder;
        // The arrows are set only at inflation, with the right one hidden and the left one shown.
        // Recycled headers keep that state, so binding only updates the text and the rotation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            viewHolder.leftIcon.setVisibility(View.VISIBLE);
            viewHolder.rightIcon.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The tips view shows the child count as text, so a group with 3 children shows "3". The
        // arrow turns to 90 degrees while expanded and back to 0 when collapsed.
        viewHolder.tipsView.setText("" + getChildrenCount(groupPosition));
        viewHolder.titleView.setText(groups.get(groupPosition).get("title"));
        ViewHelper.setRotation(viewHolder.leftIcon, isExpanded ? 90f : 0f);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MemberViewHolder viewHolder;
        // Date and tips are hidden only at inflation, and binding never shows them again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            viewHolder = new MemberViewHolder(convertView);
            viewHolder.datetimeView.setVisibility(View.GONE);
            viewHolder.tipsView.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }
        Map<String, String> item = getChildItem(groupPosition, childPosition);
        // Group index 1 holds rooms named under roomname, and any other group reads groupname. A
        // missing name or introduction becomes an empty string before setText.
        String title = item.get(groupPosition == 1 ? "roomname" : "groupname");
        String content = item.get("introduction");
        String photoUrl = item.get("photourl");
        title = title == null ? "" : title;
        content = (content == null ? "" : content);
        viewHolder.titleView.setText(title);
        viewHolder.contentView.setText(content);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
        // Without an introduction, the content line is removed and the title is centred vertically
        // (bias 0.5). With one, the title moves to the top (bias 0). Both branches set the bias,
        // so a recycled row never keeps the previous row's layout.
        if (TextUtils.isEmpty(content)) {
            viewHolder.contentView.setVisibility(View.GONE);
            lp.verticalBias = 0.5f;
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            lp.verticalBias = 0f;
        }
        viewHolder.titleView.setLayoutParams(lp);
        viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Rooms in group 1 use img_group_head_bg unless useNewHeadStyle is set, and everything
        // else uses img_flock_head_bg. The same image is Glide's placeholder and error image, and
        // an empty URL sets it directly without a request.
        int defaultHeadImage = (groupPosition == 1 && (!useNewHeadStyle)) ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(photoUrl)) {
            viewHolder.headImage.setImageResource(defaultHeadImage);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(defaultHeadImage).error(defaultHeadImage);
            Glide.with(context).load(photoUrl).apply(options).into(viewHolder.headImage);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child row's views from wpl_text_photo_adapter, so getChildView skips findViewById
     * on reused rows.
     */
    public static class MemberViewHolder {
        public ConstraintLayout rootLayout;
        RoundedImageView headImage;
        TextView         titleView;
        TextView         contentView;
        TextView         datetimeView;
        TextView         tipsView;
        public CheckBox  checkBox;

        protected MemberViewHolder(View view) {
            rootLayout = view.findViewById(R.id.lay_root);
            headImage = view.findViewById(R.id.iv_head);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            datetimeView = view.findViewById(R.id.tv_datetime);
            tipsView = view.findViewById(R.id.tv_tips);
            checkBox = view.findViewById(R.id.choose_person_group_cb);
        }
    }

    static class GroupViewHolder {
        TextView  titleView;
        TextView  tipsView;
        ImageView leftIcon;
        ImageView rightIcon;

        GroupViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_text);
            leftIcon = view.findViewById(R.id.iv_left);
            rightIcon = view.findViewById(R.id.iv_right);
            tipsView = view.findViewById(R.id.tv_tips);
        }
    }
}
