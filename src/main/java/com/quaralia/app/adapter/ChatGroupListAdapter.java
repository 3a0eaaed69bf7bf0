/*
 * Shows one flat RecyclerView list of chat groups or rooms, each a string-keyed map with name,
 * introduction and photo URL. The type given at construction picks the name key and default head
 * image for every row. bindItem fills a wpl_text_photo_adapter row and wires its root layout to
 * report clicks through the registered listener.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

/**
 * 讨论组列表adapter
 */
public class ChatGroupListAdapter extends RecyclerView.Adapter {
    private final Context                   context;
    protected List<Map<String, String>>     items;
    private AdapterListeners.OnItemClickListener itemClickListener;
    /**
     * A value of 1 makes rows read roomname and, unless useNewHeadStyle is set, use
     * img_group_head_bg. Any other value reads groupname and uses img_flock_head_bg.
     */
    private int                             type;
    private boolean                         useNewHeadStyle;


    public ChatGroupListAdapter(Context context, int type, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
        this.type = type;
        useNewHeadStyle = ImSession.getInstance().isCcim() || ImSession.getInstance().isRongy();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and holder.
        return createItemHolder(parent, viewType);
    }

    public ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    public void bindItem(ViewHolder viewHolder, final int position) {
        // Date and badge are hidden on each bind, so a reused holder never shows them.
        viewHolder.datetimeView.setVisibility(View.GONE);
        viewHolder.badgeView.setVisibility(View.GONE);
        Map<String, String> item = items.get(position);
        String title = item.get(type == 1 ? "roomname" : "groupname");
        String content = item.get("introduction");
        String photoUrl = item.get("photourl");
        // A null name or introduction becomes an empty string before setText.
        title = title == null ? "" : title;
        content = (content == null ? "" : content);
        viewHolder.titleView.setText(title);
        viewHolder.contentView.setText(content);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
        // An empty introduction removes the content line and centres the title (bias 0.5);
        // otherwise the title sits at the top (bias 0). Because both branches set the bias,
        // recycled rows are reset.
        if (TextUtils.isEmpty(content)) {
            viewHolder.contentView.setVisibility(View.GONE);
            lp.verticalBias = 0.5f;
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            lp.verticalBias = 0f;
        }
        viewHolder.titleView.setLayoutParams(lp);
        viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        int defaultHeadImage = (type == 1 && (!useNewHeadStyle))? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        // An empty photo URL sets the default image directly. Otherwise Glide loads the URL and
        // shows the default image while loading and on failure.
        if (TextUtils.isEmpty(photoUrl)) {
            viewHolder.headImage.setImageResource(defaultHeadImage);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(defaultHeadImage).error(defaultHeadImage);
            Glide.with(context).load(photoUrl).apply(options).into(viewHolder.headImage);
        }
        // A new listener is set on every bind and carries the position passed to that bind, which
        // is the index notifyItemClicked reports.
        viewHolder.rootLayout.setOnClickListener(v -> notifyItemClicked(position, v));
    }



    /**
     * Does nothing until setOnItemClickListener has supplied a listener. The adapter itself is
     * passed as the first argument.
     */
    private void notifyItemClicked(int position, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        RoundedImageView headImage;
        TextView  headTextView;
        TextView  titleView;
        TextView  contentView;
        TextView  datetimeView;
        BadgeView badgeView;
        ConstraintLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.choose_person_group_cb);
            headImage = itemView.findViewById(R.id.iv_head);
            headTextView = itemView.findViewById(R.id.tv_head);
            contentView = itemView.findViewById(R.id.tv_content);
            datetimeView = itemView.findViewById(R.id.tv_datetime);
            titleView = itemView.findViewById(R.id.tv_title);
            // The tips view is looked up here and held as a BadgeView through findViewById's
            // generic return type.
            badgeView = itemView.findViewById(R.id.tv_tips);
            rootLayout = itemView.findViewById(R.id.lay_root);
        }
    }
}
