/*
 * Feeds a swipeable list of conversations and notifications, each stored as a Map, and can narrow
 * that list by type. setData stores the list in the base adapter's data, and applyFilter then
 * derives messageList from it according to filterType. getItem, getItemCount and bindMessage all
 * read messageList, not data. Each row binds a title, HTML content, an avatar, a time, an unread
 * badge and a group tag. A row with no title may ask the IM plugin for a group or room name, which
 * arrives later. Swiping reveals action views built by getMenuViews, and taps are forwarded to the
 * base adapter's listeners.
 */
package com.quaralia.app.v820.main.message;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.MessageAdapterBinding;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.app.v820.main.message.swiperecyclerview.BaseSwipeAdapter;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SwipeMessageListAdapter extends BaseSwipeAdapter {
    /**
     * Selects the filter used in applyFilter: 0 shows all, 1 chat types 1 and 7, 2 chat type 2, 3
     * items with unread tips, 4 non-IM items. A new value only takes effect at the next
     * applyFilter call.
     */
    protected int filterType = 0;
    @Override
    public void bindContentView(SwipeViewHolder viewHolder, int position, LinearLayout contentView) {
        // Every holder is made by createMessageViewHolder, so this cast holds.
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        bindMessage(holder, position, contentView);
    }

    @Override
    public SwipeViewHolder createContentHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    /**
     * 数据
     */
    protected List<Map<String, Object>> messageList;

    public SwipeMessageListAdapter(List list) {
        super(list);
    }
    @Override
    public void setData(List list) {
        super.setData(list);
        // Filtering right after storing the data keeps messageList and the item count in step with
        // the new list.
        applyFilter();
    }

    public List<Map<String, Object>> getMessageList() {
        return messageList;
    }

    /**
     * 刷新界面消息列表
     */
    public void refreshItem(Map<String, Object> messageInfo) {
        // indexOf compares maps by contents, so the first entry equal to messageInfo is refreshed,
        // which need not be the same object.
        int oldIndex = messageList.indexOf(messageInfo);
        notifyItemChanged(oldIndex);
    }

    /**
     * 移除消息并刷新列表
     */
    public void removeItem(Map<String, Object> messageInfo) {
        int oldIndex = messageList.indexOf(messageInfo);
        // With a filter active, this removes the entry from the filtered list only. data keeps the
        // entry, and the next applyFilter rebuilds messageList from data.
        messageList.remove(oldIndex);
        notifyDataSetChanged();
    }

    public void applyFilter(){
        switch (filterType){
            case 1:
                // CollectionsKt.filter returns a new list on each call, so for filters 1 to 4
                // messageList is a separate list from data.
                messageList = CollectionsKt.filter(data, SwipeMessageListAdapter::isUrgentFilterMatch);
                break;
            case 2:
                messageList = CollectionsKt.filter(data, SwipeMessageListAdapter::isGroupFilterMatch);
                break;
            case 3:
                messageList = CollectionsKt.filter(data, SwipeMessageListAdapter::hasUnreadFilterMatch);
                break;
            case 4:
                messageList = CollectionsKt.filter(data, SwipeMessageListAdapter::isNotLocalFilterMatch);
                break;
            default:
                // Any unknown value is reset to 0, and messageList becomes the same list object as
                // data.
                this.filterType = 0;
                messageList = data;
        }
    }

    // 会话类型为 1 或 7
    private static Boolean isUrgentFilterMatch(Map item) {
        int chatType = MessageDataUtil.getChatType(item);
        return (chatType == 1 || chatType == 7);
    }

    // 筛选出群组消息
    private static Boolean isGroupFilterMatch(Map item) {
        int chatType = MessageDataUtil.getChatType(item);
        return (chatType == 2);
    }

    // 筛选出有未读消息
    private static Boolean hasUnreadFilterMatch(Map item) {
        int tips2 = MessageDataUtil.getTips(item);
        // For example, 3 unread tips match, while 0 does not.
        return (tips2 > 0);
    }

    // 筛选出非 IM 消息
    private static Boolean isNotLocalFilterMatch(Map item) {
        return !MessageDataUtil.isIm(item);
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        MessageAdapterBinding tempBinding = MessageAdapterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Listeners receive the viewType captured when the holder was created, not the row's
        // position.
        tempBinding.getRoot().setOnClickListener(v -> {
            SwipeMessageListAdapter.this.onItemClick(viewType, v);
        });
        tempBinding.getRoot().setOnLongClickListener(v -> {
            return SwipeMessageListAdapter.this.onItemLongClick(viewType, v);
        });
        MessageViewHolder holder = new MessageViewHolder(tempBinding);
        return holder;
    }

    private void onItemClick(int viewType, android.view.View v) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(this, v, viewType);
        }
    }

    private boolean onItemLongClick(int viewType, android.view.View v) {
        if (this.itemLongClickListener != null) {
            this.itemLongClickListener.onItemLongClick(this, v, viewType);
        }
        // The long press is consumed even when no listener is set, so it never also fires a normal
        // click.
        return true;
    }


    public static class MessageViewHolder extends SwipeViewHolder {
        MessageAdapterBinding binding;

        public MessageViewHolder(MessageAdapterBinding tempBinding) {
            super(tempBinding.getRoot());
            binding = tempBinding;
        }
    }

    @Override
    public Map<String, Object> getItem(int position) {
        // Positions index the filtered messageList, so they differ from positions in data whenever
        // a filter is on.
        return messageList.get(position);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public List<android.view.View> getMenuViews(int position) {
        String[] descs;
        Map<String, Object> item = getItem(position);
        boolean isTop = MessageDataUtil.isTop(item);
        // Menu labels depend on the kind of item. An IM item with no unread gets remove and top,
        // and one with unread also gets mark read. Any other item gets remove, top and a
        // notification switch, labelled close when notifications are enabled and open otherwise.
        if(item != null && MessageDataUtil.isIm(item)){
            if (MessageDataUtil.getTips(item) == 0) {
                descs = new String[2];
                // IM 消息且无未读：移除，置顶/取消置顶
                descs[0] = context.getString(R.string.msg_remove);
                descs[1] = isTop ? context.getString(R.string.msg_cancel_top) : context.getString(R.string.msg_top);
            } else {
                // IM 消息且有未读：移除，置顶/取消置顶，标记已读
                descs = new String[3];
                descs[0] = context.getString(R.string.msg_remove);
                descs[1] = isTop ? context.getString(R.string.msg_cancel_top) : context.getString(R.string.msg_top);
                descs[2] = context.getString(R.string.msg_readed);
            }
        }else {
            //standard othermessage
            //移除,置顶,取消通知
            boolean isNotNoticeMsg = MessageDataUtil.isEnable(item);
            descs = new String[3];
            descs[0] = context.getString(R.string.msg_remove);
            descs[1] = isTop ? context.getString(R.string.msg_cancel_top) : context.getString(R.string.msg_top);
            descs[2] = isNotNoticeMsg ? context.getString(R.string.msg_notification_close) : context.getString(R.string.msg_notification_open);
        }

        List<android.view.View> views = new LinkedList<>();
        // Labels are added in reverse order, so for an IM item with unread the views come out as
        // mark read, top, remove.
        for (int i = descs.length - 1; i >= 0; i--) {
            String desc = descs[i];
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(desc);
            tv.setTextColor(Color.WHITE);
            //标记已读
            if (TextUtils.equals(desc, context.getString(R.string.msg_notification_close)) || TextUtils.equals(desc, context.getString(R.string.msg_notification_open)) || TextUtils.equals(desc, context.getString(R.string.msg_ingnore)) || TextUtils.equals(desc, context.getString(R.string.msg_readed))) {
                tv.setBackgroundColor(Color.parseColor("#36B389"));
                tv.setTag(0);
                //置顶
            } else if (TextUtils.equals(desc, context.getString(R.string.msg_top)) || TextUtils.equals(desc, context.getString(R.string.msg_cancel_top))) {
                tv.setBackgroundColor(Color.parseColor("#2E6BE5"));
                tv.setTag(1);
                //移除
            } else if (TextUtils.equals(desc, context.getString(R.string.msg_remove))) {
                tv.setBackgroundColor(Color.parseColor("#E03F3F"));
                tv.setTag(2);
            } else {
                tv.setBackgroundColor(Color.GRAY);
            }
            // Adds 10dp of padding on each side of every action view.
            tv.setPadding(QMUIDisplayHelper.dp2px(context, 10), 0, QMUIDisplayHelper.dp2px(context, 10), 0);
            views.add(tv);
        }
        return views;
    }

    public void bindMessage(MessageViewHolder holder, final int position, LinearLayout contentView) {
        Map<String, Object> item = messageList.get(position);
        String title = MessageDataUtil.getTypeName(item);
        int chatType = MessageDataUtil.getChatType(item);
        // Tagging the title with the bound item lets a late group-name reply check whether this
        // row still shows that item.
        holder.binding.titleText.setTag(item);
        // Only group (2) and room (3) chats with no title ask for a name; the title stays empty in
        // the meantime.
        if (TextUtils.isEmpty(title) && (chatType == 2 || chatType == 3)) {
            loadGroupTitle(item, holder);
        }
        String photo = MessageDataUtil.getIcon(item);
        holder.binding.titleText.setText(title);
        // Content is parsed as HTML, so markup in it is shown as formatted text.
        holder.binding.contentText.setText(Html.fromHtml(MessageDataUtil.getContent(item)));

        boolean isIm = MessageDataUtil.isIm(item);
        holder.binding.avatar.setOval(isIm);
        if (chatType == 1) {
            if (!TextUtils.isEmpty(photo) && photo.startsWith("file:///")) {
                ImageLoader.loadImageWithOptions(holder.binding.avatar, holder.binding.headText, title, photo, null);
            } else {
                ImageLoader.loadImageFallback(holder.binding.avatar, holder.binding.headText, title, photo, null);
            }
        } else {
            // Other chat types never use the text head, and the background is cleared so a
            // recycled row does not keep an old one.
            holder.binding.headText.setVisibility(View.GONE);
            holder.binding.avatar.setBackground(null);

            if (!isIm) {
                if (!TextUtils.isEmpty(photo)) {
                    // Remote icons for non-IM items are fetched with the current Authorization
                    // header.
                    GlideUrl url = new GlideUrl(photo, new LazyHeaders.Builder().addHeader("Authorization", AuthManager.getAuthorization()).build());
                    Glide.with(holder.binding.avatar).load(url).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the item's default head icon is set and true is returned,
                            // so Glide does not apply its own error handling.
                            holder.binding.avatar.setImageResource(MessageDataUtil.getHeadIcon(item));
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the loaded image into the view.
                            return false;
                        }
                    }).into(holder.binding.avatar);
                } else {
                    // Cancelling any pending load first stops an older request from a recycled row
                    // from overwriting the default icon.
                    Glide.with(holder.binding.avatar).clear(holder.binding.avatar);
                    holder.binding.avatar.setImageResource(MessageDataUtil.getHeadIcon(item));
                }
            } else {
                ImageLoader.loadImageWithOptions(holder.binding.avatar, holder.binding.headText, title, photo, new RequestOptions().placeholder(MessageDataUtil.getHeadIcon(item)));
            }
        }

        holder.binding.datetimeText.setText(MessageDataUtil.getFormattedSendTime(item));
        boolean isNotNoticeMsg = MessageDataUtil.isEnable(item);

        int tipsNumber = MessageDataUtil.getTips(item);

        // An isEnable value of false means notifications are off for this item, which shows the
        // no-disturb icon.
        if (!isNotNoticeMsg) {
            holder.binding.noDisturbIcon.setVisibility(View.VISIBLE);
        } else {
            holder.binding.noDisturbIcon.setVisibility(View.GONE);
        }

        // Badges use INVISIBLE rather than GONE, so the row keeps the same spacing. Counts above
        // 99 show as "99+": a count of 5 shows "5" and 150 shows "99+".
        if (tipsNumber < 1) {
            holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
            holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
        } else {
            if (tipsNumber > 99) {
                holder.binding.tipsBadge.setText("99+");
            } else {
                holder.binding.tipsBadge.setText(String.valueOf(tipsNumber));
            }
            if (isNotNoticeMsg) {
                holder.binding.tipsBadge.showNormalStyle();
                holder.binding.tipsBadge.setVisibility(View.VISIBLE);
                holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
            } else {
                // For an item with notifications off, edit mode shows only the red dot; outside
                // edit mode the count is shown in the muted style.
                if (editable) {
                    holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
                    holder.binding.redDotBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.tipsBadge.showMutedStyle();
                    holder.binding.tipsBadge.setVisibility(View.VISIBLE);
                    holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
                }
            }
        }
        holder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        // The tag shows only for IM group chats (type 2). IM chats of other types and all non-IM
        // items hide it.
        if (chatType != 2 && isIm) {
            holder.binding.tagText.setVisibility(View.GONE);
        } else {
            holder.binding.tagText.setVisibility(View.VISIBLE);
            if (!isIm) {
                holder.binding.tagText.setVisibility(View.GONE);
            } else {
                holder.binding.tagText.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.binding.tagText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.message_tag_blue_bg)));
                holder.binding.tagText.setTextColor(ContextCompat.getColor(AppContext.getApplication(), R.color.message_tag_blue_text));
                holder.binding.tagText.setText("群组");
            }
            // Runs for every non-IM item and for IM group chats, capping the title's width.
            fitTextWidth(holder.binding.titleText);
        }
    }

    public void fitTextWidth(TextView textView) {
        // Posted so the measuring runs after layout, when the parent has a real width.
        textView.post(() -> {
            // 获取 Parent RelativeLayout
            ViewGroup parent = (ViewGroup) textView.getParent();
            int totalWidth = parent.getWidth(); // Parent 總寬度
            float textWidth = textView.getPaint().measureText(textView.getText().toString()); // 文本實際寬度
            // 取得當前布局參數
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            if (params == null) {
                // 如果沒有 LayoutParams，創建一個
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            // 比較文本寬度與 Parent 寬度
            int padding = DensityUtil.dpToPx(context, 40.0F); // 預留一些邊距
            // For example, a parent 360px wide with 40dp equal to 80px gives a cap of 280px. A
            // title measuring 300px is fixed at 280px, and one measuring 200px wraps its content.
            int maxAllowedWidth = totalWidth - padding;

            if (textWidth > maxAllowedWidth) {
                // 文本寬度超過，設置為 Parent 的寬度減去邊距
                params.width = maxAllowedWidth;
            } else {
                // 文本寬度不超過，設置為 WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // 重新設置 LayoutParams
            textView.setLayoutParams(params);
        });
    }


    public void loadGroupTitle(Map<String, Object> item, MessageViewHolder holder) {
        int chatType = MessageDataUtil.getChatType(item);
        String roomId = MessageDataUtil.getChatId(item);
        String imType = ImSession.getInstance().getImType();
        // No lookup is made when no IM type is set or when the type is "ccim".
        if (TextUtils.isEmpty(imType) || TextUtils.equals("ccim", imType)) {
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        if (chatType == 2) {
            params.put("method", "getGroupInfo");
            params.put("groupid", roomId);
        } else if (chatType == 3) {
            params.put("method", "getRoomInfo");
            params.put("roomid", roomId);
        }
        // The request goes to the plugin for the current IM type. The reply arrives later and may
        // find the row rebound to another item.
        PluginRouter.getInstance().dispatch(context, imType, "provider", "serverOperation", params, new ResponseCallback() {

            @Override
            public void onResponse(Object o) {
                // The reply object must be a JsonObject for this cast to succeed.
                JsonObject jsonObject = (JsonObject) o;
                updateTitle(jsonObject);
            }

            public void updateTitle(JsonObject jsonObject) {
                // The content holder is not the RecyclerView's own (its adapter position is always
                // NO_POSITION), so the row's current item is read from the title's tag.
                boolean stillBound = holder.binding.titleText.getTag() == item;
                if (jsonObject != null) {
                    if (chatType == 2) {
                        if (jsonObject.has("groupname")) {
                            if (stillBound) holder.binding.titleText.setText(jsonObject.get("groupname").getAsString());
                            // The name is written into the item's "title" entry even when the row
                            // has moved on to another item.
                            item.put("title", jsonObject.get("groupname").getAsString());
                        }
                    } else {
                        if (jsonObject.has("roomname")) {
                            if (stillBound) holder.binding.titleText.setText(jsonObject.get("roomname").getAsString());
                            item.put("title", jsonObject.get("roomname").getAsString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {

            }
        });

    }

}
