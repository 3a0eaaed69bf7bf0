/*
 * ListView adapter that shows one inner list, chosen by selectedGroup, out of a list of lists of
 * chat groups. Counting, row lookup through getMember, the name key and the default image all read
 * that same index. Each row fills a wpl_text_photo_adapter view with a name, an optional
 * introduction and a Glide-loaded head image.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

public class ContactGroupListAdapter extends BaseAdapter {
    private final Context  context;
    protected List<List<Map<String, String>>> groups;
    /**
     * Index into groups of the list on show. Its default of 0 makes rows read groupname, while 1
     * would read roomname and may switch the default image.
     */
    private int               selectedGroup;
    private boolean           useNewHeadStyle;

    public ContactGroupListAdapter(Context context, List<List<Map<String, String>>> groups ) {
        this.context = context;
        this.groups = groups;
        useNewHeadStyle = ImSession.getInstance().isCcim() || ImSession.getInstance().isRongy();
    }

    @Override
    public int getCount() {
        // Counts only the selected inner list, so groups must hold at least selectedGroup + 1
        // lists.
        return groups.get(selectedGroup).size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row. Callers get the row map through
     * getMember(selectedGroup, position).
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final MemberViewHolder viewHolder;
        if (convertView == null) {
            // Date and tips views are hidden once at inflation and stay hidden when the row is
            // reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            viewHolder = new MemberViewHolder(convertView);
            viewHolder.datetimeView.setVisibility(View.GONE);
            viewHolder.tipsView.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }
        Map<String, String> item = getMember(selectedGroup, position);
        String title = item.get(selectedGroup == 1 ? "roomname" : "groupname");
        String content = item.get("introduction");
        String photoUrl = item.get("photourl");
        title = title == null ? "" : title;
        content = (content == null ? "" : content);
        viewHolder.titleView.setText(title);
        viewHolder.contentView.setText(content);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
        // With no introduction, the title is centred (bias 0.5) and the content line removed;
        // otherwise the title is pinned to the top (bias 0). Both paths set the bias, so a reused
        // row never keeps the old value.
        if (TextUtils.isEmpty(content)) {
            viewHolder.contentView.setVisibility(View.GONE);
            lp.verticalBias = 0.5f;
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            lp.verticalBias = 0f;
        }
        viewHolder.titleView.setLayoutParams(lp);
        viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Defaults to img_group_head_bg only for index 1 without useNewHeadStyle. Glide uses the
        // same image as placeholder and on error, and an empty URL skips the request.
        int defaultHeadImage = (selectedGroup == 1 && (!useNewHeadStyle)) ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(photoUrl)) {
            viewHolder.headImage.setImageResource(defaultHeadImage);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(defaultHeadImage).error(defaultHeadImage);
            Glide.with(context).load(photoUrl).apply(options).into(viewHolder.headImage);
        }
        return convertView;
    }

    public Map<String, String> getMember(int groupPosition, int childPosition) {
        // Returns null when groups is null; an index out of range throws from List.get.
        return (groups == null ? null : groups.get(groupPosition).get(childPosition));
    }

    public static class MemberViewHolder {
        ConstraintLayout rootLayout;
        RoundedImageView headImage;
        TextView         titleView;
        TextView         contentView;
        TextView         datetimeView;
        TextView         tipsView;
        CheckBox         checkBox;

        MemberViewHolder(View view) {
            rootLayout = view.findViewById(R.id.lay_root);
            headImage = view.findViewById(R.id.iv_head);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            datetimeView = view.findViewById(R.id.tv_datetime);
            tipsView = view.findViewById(R.id.tv_tips);
            checkBox = view.findViewById(R.id.choose_person_group_cb);
        }
    }
}
