/*
 * Lists the chat groups already chosen; each row shows a name, an optional introduction and a
 * group avatar, and has a delete button. A delete removes the entry from the list given to the
 * constructor, which the adapter keeps by reference, then refreshes the whole list and then calls
 * the delete listener. The default avatar is chosen from whether ImSession reports group chat as
 * enabled.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 群组元素的列表
 */
public class ChooseOrderChatGroupAdapter extends ChooseOrderBaseAdapter<ChatGroupBean> {

    /**
     * 是否群
     */
    private boolean isFlock;

    /**
     * 唯一构造
     * @param context 上下文
     * @param items 选用的元素
     */
    public ChooseOrderChatGroupAdapter(Context context, List<ChatGroupBean> items) {
        super(context, items);
        // This is read once here, so a later change to the group chat setting affects only
        // adapters created after it.
        isFlock = ImSession.getInstance().isGroupChatEnabled();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.wpl_choose_order_adapter, parent, false);
        final ChooseOrderChatGroupViewHolder holder = new ChooseOrderChatGroupViewHolder(v);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier deletions shift the rows.
                // NO_POSITION means the row is no longer bound to an item, and the click is
                // dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The removal also changes the caller's list. The listener gets the position the
                // item had, so deleting index 2 of 5 leaves 4 items and reports 2.
                items.remove(position);
                notifyDataSetChanged();
                if (deleteListener != null) {
                    deleteListener.onItemDelete(holder, position);
                }
            }
            
        });
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatGroupBean cgb = items.get(position);
        ChooseOrderChatGroupViewHolder h = (ChooseOrderChatGroupViewHolder)holder;

        // The menu icon in the shared layout is hidden for every group row.
        h.menuIcon.setVisibility(View.GONE);
        // roomname is used when groupname is null or empty.
        String name = TextUtils.isEmpty(cgb.groupname) ? cgb.roomname : cgb.groupname;
        h.nameText.setText(name);

        // A null introduction counts as empty, and an empty introduction hides its line.
        String intro = cgb.introduction != null ? cgb.introduction : "";
        if (!TextUtils.isEmpty(intro)) {
            h.introText.setText(intro);
            h.introText.setVisibility(View.VISIBLE);
        } else {
            h.introText.setVisibility(View.GONE);
        }
        
        String photourl = cgb.photourl;
        // Without a photo URL the default icon is set directly. With one, Glide loads the URL and
        // shows the same default icon while loading and on failure.
        int defaultIconRes = isFlock ? R.mipmap.img_flock_head_bg : R.mipmap.img_group_head_bg;
        if (TextUtils.isEmpty(photourl)) {
            h.headImage.setImageResource(defaultIconRes);
        } else {
            RequestOptions options = new RequestOptions().placeholder(defaultIconRes).error(defaultIconRes);
            Glide.with(context).load(photourl).apply(options).into(h.headImage);
        }
    }
    
    
    /**
     * ViewHolder for wpl_choose_order_adapter, the same layout the chosen-person list uses;
     * introText is the layout's title view.
     */
    public static class ChooseOrderChatGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView introText;
        public TextView headTitleText;
        public RoundedImageView headImage;
        public Button deleteButton;
        public ImageView menuIcon;
        
        private ChooseOrderChatGroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.choose_person_name_tv);
            introText = itemView.findViewById(R.id.choose_person_title_tv);
            headTitleText = itemView.findViewById(R.id.choose_head_tv);
            headImage = itemView.findViewById(R.id.choose_head_iv);
            deleteButton = itemView.findViewById(R.id.choose_person_delete_btn);
            menuIcon = itemView.findViewById(R.id.iv_menu);
        }
    }
    
}
