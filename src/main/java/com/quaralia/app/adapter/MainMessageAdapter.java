/*
 * Shows a RecyclerView list of conversation rows held as maps, with an optional filter that
 * narrows the base data into messageList. Every position-based method reads messageList. setData
 * and setFilterType both rebuild it through updateDisplayList, so getItemCount, getItem and
 * binding see only the filtered rows. Binding fills each row from MessageDataUtil lookups: title,
 * content, avatar, time, unread badge, mute icon, background and a type tag. For group or room
 * rows with no title it asks the IM plugin for the name asynchronously. The parent's context is
 * cached when holders are created and reused later for colors, dp conversion and the plugin call.
 */
package com.quaralia.app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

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
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMessageAdapter extends BaseMainMessageAdapter<RecyclerView.ViewHolder> {

    /**
     * 0 means no filtering and 1 to 4 select the tests in updateDisplayList.
     */
    protected int filterType = 0;

    /**
     * These are the rows actually shown. With filter 0 this is the same list object as the base
     * data; otherwise it is a new list made by filtering, so removals reach the base data only
     * when no filter is active.
     */
    protected List<Map<String, Object>> messageList;


    /**
     * The raw list goes straight to the base class, and messageList is only assigned when
     * updateDisplayList runs.
     */
    public MainMessageAdapter(List list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is captured by the click listeners created there and passed to the
        // listeners in place of a position.
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        // The cast holds because createMessageViewHolder only ever returns this class's
        // ViewHolder.
        bindMessage((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows rather than the base data, so messageList must already have
        // been built by setData or setFilterType.
        return messageList.size();
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
        // The filter is applied at once but no notify call is made here, so the list on screen is
        // not refreshed by this call.
        updateDisplayList();
    }

    public int getFilterType() {
        return filterType;
    }

    @Override
    public Map<String, Object> getItem(int position) {
        // Positions index the filtered list, so under filter 2 position 0 is the first group row,
        // not the first row of the data.
        return messageList.get(position);
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        // Reapplies the current filter so messageList follows the new data.
        updateDisplayList();
    }

    public void refreshItem(Map<String, Object> item) {
        // Finds the row with equals in the shown list, so the item must be visible under the
        // current filter to be refreshed at its position.
        notifyItemChanged(messageList.indexOf(item));
    }

    public void removeItem(Map<String, Object> item) {
        // The item must be in messageList, because indexOf returns -1 otherwise and remove(-1)
        // throws IndexOutOfBoundsException.
        int itemIdx = messageList.indexOf(item);
        messageList.remove(itemIdx);
        notifyItemRemoved(itemIdx);
    }

    // unknown filter types fall back to the full list and reset to 0
    public void updateDisplayList() {
        // Each case hands CollectionsKt.filter the data list and one test. Type 1 keeps chat types 1 and 7, 2 keeps
        // chat type 2, 3 keeps items whose getTips is above 0, and 4 keeps items for which isIm
        // is false.
        switch (filterType) {
            case 1:
                // Kotlin's filter returns a fresh list, so later changes to data are not seen
                // until this method runs again.
                messageList = CollectionsKt.filter(data, item -> isNoticeMessage(item));
                break;
            case 2:
                messageList = CollectionsKt.filter(data, item -> isGroupMessage(item));
                break;
            case 3:
                messageList = CollectionsKt.filter(data, item -> hasUnread(item));
                break;
            case 4:
                messageList = CollectionsKt.filter(data, item -> isSingleChat(item));
                break;
            default:
                // Shares the data list itself instead of copying it.
                messageList = data;
                filterType = 0;
                break;
        }
    }

    private static Boolean isNoticeMessage(Map item) {
        int chatType = MessageDataUtil.getChatType(item);
        return chatType == 1 || chatType == 7;
    }

    private static Boolean isGroupMessage(Map item) {
        int chatType = MessageDataUtil.getChatType(item);
        return chatType == 2;
    }

    private static Boolean hasUnread(Map item) {
        // A count of zero or below counts as read.
        return MessageDataUtil.getTips(item) > 0 ? true : false;
    }

    private static Boolean isSingleChat(Map item) {
        return !MessageDataUtil.isIm(item);
    }

    public ViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {

        // Caches the parent's context in the shared field. adjustWidth, the tag colors and
        // fetchGroupName all read it later, so binding needs a holder to have been created first.
        context = parent.getContext();

        MessageAdapterBinding binding = MessageAdapterBinding.inflate(LayoutInflater.from(context), parent, false);
        // Listeners capture the viewType, not the row, so the row has to be found from the clicked
        // view.
        binding.getRoot().setOnClickListener(v -> dispatchItemClick(viewType, v));
        binding.getRoot().setOnLongClickListener(v -> dispatchItemLongClick(viewType, v));
        return new ViewHolder(binding);
    }

    private void dispatchItemClick(int viewType, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, v, viewType);
        }
    }

    private boolean dispatchItemLongClick(int viewType, View v) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(this, v, viewType);
        }
        // Always consumes the long press, even when no listener is set, so no ordinary click
        // follows it.
        return true;
    }

    public void bindMessage(final ViewHolder holder,int position) {
        final Map item = messageList.get(position);
        String title = MessageDataUtil.getTypeName(item);
        int chatType = MessageDataUtil.getChatType(item);
        // Only group (2) and room (3) rows get their name fetched, and the empty title stays on
        // screen until the async reply arrives.
        if (TextUtils.isEmpty(title) && (chatType == 2 || chatType == 3)) {
            fetchGroupName(item, holder);
        }
        final String icon = MessageDataUtil.getIcon(item);
        holder.binding.titleText.setText(title);
        // Content is parsed as HTML, so any markup in it is rendered instead of shown as text.
        holder.binding.contentText.setText(Html.fromHtml(MessageDataUtil.getContent(item)));
        final boolean isIm = MessageDataUtil.isIm(item);
        holder.binding.avatar.setOval(isIm);

        if (chatType == 1) {
            if (!TextUtils.isEmpty(icon) && icon.startsWith("file:///")) {
                ImageLoader.loadImageWithOptions(holder.binding.avatar, holder.binding.headText, title, icon, null);
            } else {
                ImageLoader.loadImageFallback(holder.binding.avatar, holder.binding.headText, title, icon, null);
            }
        } else {
            // Every other type hides the letter avatar and clears its background, because a holder
            // may be reused from a type 1 row.
            holder.binding.headText.setVisibility(View.GONE);
            holder.binding.avatar.setBackground(null);
            if (!isIm) {
                if (!TextUtils.isEmpty(icon)) {
                    // Non-IM icons are fetched with the current Authorization header attached to
                    // the image request.
                    LazyHeaders headers = new LazyHeaders.Builder().addHeader("Authorization", AuthManager.getAuthorization()).build();
                    Glide.with(holder.binding.avatar)
                            .load(new GlideUrl(icon, headers))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // On failure the type's default head icon is set and true is
                                    // returned, which tells Glide the failure is handled so the
                                    // target does not apply its own error result.
                                    holder.binding.avatar.setImageResource(MessageDataUtil.getHeadIcon(item));
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide put the loaded drawable into the
                                    // avatar.
                                    return false;
                                }
                            })
                            .into(holder.binding.avatar);
                } else {
                    // Cancels any pending request on this reused view so that a late image cannot
                    // overwrite the default icon.
                    Glide.with(holder.binding.avatar).clear(holder.binding.avatar);
                    holder.binding.avatar.setImageResource(MessageDataUtil.getHeadIcon(item));
                }
            } else {
                // IM rows show the default head icon as a placeholder while the image loads.
                ImageLoader.loadImageWithOptions(holder.binding.avatar,holder.binding.headText, title, icon,
                        new RequestOptions().placeholder(MessageDataUtil.getHeadIcon(item)));
            }
        }

        holder.binding.datetimeText.setText(MessageDataUtil.getFormattedSendTime(item));
        boolean enable = MessageDataUtil.isEnable(item);
        int tips = MessageDataUtil.getTips(item);
        // The mute icon appears only for disabled rows with no unread count; when unread messages
        // exist, the badge shows that state instead.
        if (!enable && tips < 1) {
            holder.binding.noDisturbIcon.setVisibility(View.VISIBLE);
        } else {
            holder.binding.noDisturbIcon.setVisibility(View.GONE);
        }


        // Counts above 99 are capped, so 150 shows 99+ and 7 shows 7. Enabled rows show the number
        // in enabled style. Disabled rows show only the red dot when editable is set, and the
        // number in disabled style otherwise.
        if (tips < 1) {
            holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
            holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
        } else {
            if (tips > 99) {
                holder.binding.tipsBadge.setText("99+");
            } else {
                holder.binding.tipsBadge.setText(String.valueOf(tips));
            }
            if (enable) {
                holder.binding.tipsBadge.setEnabledStyle();
                holder.binding.tipsBadge.setVisibility(View.VISIBLE);
                holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
            } else {
                if (editable) {
                    holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
                    holder.binding.redDotBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.tipsBadge.setDisabledStyle();
                    holder.binding.tipsBadge.setVisibility(View.VISIBLE);
                    holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
                }
            }
        }

        boolean isTop = MessageDataUtil.isTop(item);
        // Rows that are not on top get wpl_message_top_item and top rows get
        // frm_click_listitem_bg. Both branches set a background because the view is reused.
        if (!isTop) {
            holder.itemView.setBackgroundResource(R.drawable.wpl_message_top_item);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        }

        // The tag shows for any non-IM row and for IM group rows. The non-IM check is tested
        // first, so a non-IM row with chat type 2 gets the yellow tag.
        if (chatType == 2 || !isIm) {
            holder.binding.tagText.setVisibility(View.VISIBLE);
            if (!isIm) {
                holder.binding.tagText.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.binding.tagText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.message_tag_yellow_bg)));
                holder.binding.tagText.setTextColor(ContextCompat.getColor(AppContext.getApplication(), R.color.message_tag_yellow_text));
                holder.binding.tagText.setText("通知");
            } else {
                holder.binding.tagText.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.binding.tagText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.message_tag_blue_bg)));
                holder.binding.tagText.setTextColor(ContextCompat.getColor(AppContext.getApplication(), R.color.message_tag_blue_text));
                holder.binding.tagText.setText("群组");
            }

            // Once the tag is visible, the title width is recalculated so that a long title leaves
            // room for it.
            postAdjustWidth(holder.binding.titleText);
        } else {
            holder.binding.tagText.setVisibility(View.GONE);
        }
    }

    public void postAdjustWidth(TextView textView) {
        // Deferred with post so the parent has been laid out and reports a real width.
        textView.post(() -> adjustWidth(textView));

    }

    private void adjustWidth(TextView textView) {

        // Reserves 40dp of the parent's width; for example, a 1080px parent at density 3 leaves
        // 1080 - 120 = 960px for the title.
        int containerWidth = ((ViewGroup) textView.getParent()).getWidth() - DensityUtil.dpToPx(context, 40);

        float textWidth = textView.getPaint().measureText(textView.getText().toString());

        ViewGroup.LayoutParams params = textView.getLayoutParams();
        // Creates wrap_content params when the view has none, so a width can still be set.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A 1000px title is clamped to 960px, while a 500px one goes back to wrap_content, which
        // also undoes a clamp left over from a reused row.
        if (textWidth > containerWidth) {
            params.width = containerWidth;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        textView.setLayoutParams(params);
    }

    public void fetchGroupName(final Map<String, Object> item, final ViewHolder holder) {
        final int chatType = MessageDataUtil.getChatType(item);
        final String chatId = MessageDataUtil.getChatId(item);
        final String imType = ImSession.getInstance().getImType();
        // No lookup is made when there is no IM type or the type is ccim, so the title stays
        // empty.
        if (TextUtils.isEmpty(imType) || TextUtils.equals("ccim", imType)) {
            return;
        }
        // Only chat types 2 and 3 add entries, so any other type sends an empty parameter map.
        Map<String, String> params = new HashMap<>(2);
        if (chatType == 2) {
            params.put("method", "getGroupInfo");
            params.put("groupid", chatId);
        } else if (chatType == 3) {
            params.put("method", "getRoomInfo");
            params.put("roomid", chatId);
        }

        // The request goes through the plugin router under the IM type, and its callback may
        // arrive after the holder has been bound to another row.
        PluginRouter.getInstance().dispatch(context, imType, "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject resp) {
                handleResponse(resp);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resp) {

            }

            public void handleResponse(JsonObject resp) {
                if (resp == null) {
                    return;
                }

                // Type 2 replies carry groupname and all other types roomname; a reply missing the
                // key changes nothing.
                if (chatType == 2) {
                    if (resp.has("groupname")) {
                        // The view is updated only if the holder still shows this item, but the
                        // name is always written into the item's title entry.
                        if (isBoundTo(holder, item)) {
                            holder.binding.titleText.setText(resp.get("groupname").getAsString());
                        }
                        item.put("title", resp.get("groupname").getAsString());
                    }
                } else {
                    if (resp.has("roomname")) {
                        if (isBoundTo(holder, item)) {
                            holder.binding.titleText.setText(resp.get("roomname").getAsString());
                        }
                        item.put("title", resp.get("roomname").getAsString());
                    }
                }
            }
        });
    }


    /**
     * Checks that the position is valid and inside the current filtered list before indexing. It
     * then compares by reference with ==, so an equal but different map does not match.
     */
    private boolean isBoundTo(ViewHolder holder, Map<String, Object> item) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < messageList.size() && messageList.get(pos) == item;
    }

    /**
     * Keeps the inflated binding so that bindMessage can reach each child view directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        MessageAdapterBinding binding;
        public ViewHolder(MessageAdapterBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
