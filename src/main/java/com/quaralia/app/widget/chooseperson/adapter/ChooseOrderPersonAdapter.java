/*
 * Lists the chosen users, each with a name, a department, an avatar and a delete button, using the
 * same row layout as the chosen-groups list. A delete removes the user from the caller's list kept
 * by the adapter, refreshes all rows and then calls the delete listener. Binding takes the name
 * from displayname or username, and picks one of two ImageLoader calls for the avatar depending on
 * whether the user has src or backgroundcolor.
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

import com.quaralia.app.R;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 人员元素的列表
 */
public class ChooseOrderPersonAdapter extends ChooseOrderBaseAdapter<UserBean> {

    /**
     * 唯一构造
     * @param context 上下文
     * @param items 选用的元素
     */
    public ChooseOrderPersonAdapter(Context context, List<UserBean> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.wpl_choose_order_adapter, parent, false);
        final ChooseOrderPersonViewHolder holder = new ChooseOrderPersonViewHolder(v);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier deletions shift rows;
                // NO_POSITION drops the click.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                items.remove(position);
                notifyDataSetChanged();
                if (deleteListener != null) {
                    // The listener is called after the removal and the refresh, with the position
                    // the user had before it was removed.
                    deleteListener.onItemDelete(holder, position);
                }
            }
            
        });
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserBean user = items.get(position);
        ChooseOrderPersonViewHolder h = (ChooseOrderPersonViewHolder)holder;
        // displayname is used first, and username when displayname is null or empty; the same name
        // is passed to the avatar loaders.
        String name = TextUtils.isEmpty(user.displayname) ? user.username : user.displayname;
        h.nameText.setText(name);
        // The title line shows the department name and is hidden when there is none.
        if (TextUtils.isEmpty(user.ouname)) {
            h.titleText.setVisibility(View.GONE);
        } else {
            h.titleText.setVisibility(View.VISIBLE);
            h.titleText.setText(user.ouname);
        }
        // Users that can't be picked get no delete button, so this list offers no way to remove
        // them.
        if(!user.canSelect){
            h.deleteButton.setVisibility(View.GONE);
        } else {
            h.deleteButton.setVisibility(View.VISIBLE);
        }
        // The photo URL goes through the common info provider's getConfigValue before either
        // loader call.
        String photourl = ServiceLocator.requireService(ICommonInfoProvider.class).getConfigValue(user.photourl);
        // The plain fallback loader runs only when src and backgroundcolor are both empty;
        // otherwise loadImage also receives src and the colour.
        if (TextUtils.isEmpty(user.backgroundcolor) && TextUtils.isEmpty(user.src)) {
            bindAvatar(photourl, name, user.photoexist, h.headImage, h.headTitleText);
        } else {
            ImageLoader.loadImage(h.headImage,
                    h.headTitleText,
                    name, user.src, user.backgroundcolor,
                    photourl, user.photoexist);
        }
    }

    /**
     * This does the same delegation as ChooseBaseAdapter.bindAvatar and is needed here because
     * this class does not extend it.
     */
    public void bindAvatar(String photourl, String objectname, Boolean photoexist, ImageView imageView, TextView textView) {
        ImageLoader.loadImageFallback(imageView, textView,objectname, photourl,photoexist);
    }
    
    /**
     * ViewHolder for wpl_choose_order_adapter; headTitleText is the text target passed to the
     * avatar loaders.
     */
    public static class ChooseOrderPersonViewHolder extends RecyclerView.ViewHolder {
        
        public TextView nameText;
        public TextView titleText;
        public TextView headTitleText;
        public RoundedImageView headImage;
        public Button deleteButton;
        
        private ChooseOrderPersonViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.choose_person_name_tv);
            titleText = itemView.findViewById(R.id.choose_person_title_tv);
            headTitleText = itemView.findViewById(R.id.choose_head_tv);
            headImage = itemView.findViewById(R.id.choose_head_iv);
            deleteButton = itemView.findViewById(R.id.choose_person_delete_btn);
        }
    }
    
}
