/*
 * Binds a RecyclerView of message records, each a map with keys such as sendtime, fromusername and
 * status, plus a nested pushinfo map holding title and content. Each row shows the sender and
 * time, and a date header that is hidden when the previous record starts with the same day. When
 * type is 0 it also shows an unread marker, and the title and body are rendered from HTML. Each
 * row's position is written onto its content layout at bind time. The click and long-click
 * handlers read that position back and forward it to the listeners registered through the two
 * setters.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.core.util.text.DateFormatUtils;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;
import java.util.Map;

public class MessageHistoryAdapter extends RecyclerView.Adapter {
    private AdapterListeners.OnItemClickListener itemClickListener;
    private AdapterListeners.OnItemLongClickListener itemLongClickListener;

    private final Context context;
    /**
     * Public and kept by reference, so a caller that changes it must notify the adapter itself.
     */
    public List<Map<String, Object>> messages;
    /**
     * Only type 0 evaluates the read status and the unread marker.
     */
    private final int type;
    static class MsgViewHolder extends RecyclerView.ViewHolder {
        TextView sendTimeView;
        TextView contentView;
        TextView titleView;
        TextView fromUserView;
        TextView fromTimeView;
        View placeholder;
        LinearLayout contentLayout;
        ImageView tipsIcon;

        MsgViewHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.ll_content);
            sendTimeView = view.findViewById(R.id.tv_sendtime);
            contentView = view.findViewById(R.id.tv_content);
            titleView = view.findViewById(R.id.tv_title);
            fromUserView = view.findViewById(R.id.tv_fromuser);
            fromTimeView = view.findViewById(R.id.tv_fromtime);
            placeholder = view.findViewById(R.id.placeholder);
            tipsIcon = view.findViewById(R.id.iv_tips);
        }
    }

    public MessageHistoryAdapter(Context context, List<Map<String, Object>> messages, int type) {
        this.context = context;
        this.messages = messages;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MessageHistoryAdapter.MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);
        final MessageHistoryAdapter.MsgViewHolder viewHolder = new MessageHistoryAdapter.MsgViewHolder(itemView);
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The Integer tag is the position stored by onBindViewHolder, so it follows
                    // the row's latest bind.
                    itemClickListener.onItemClick(MessageHistoryAdapter.this, view, (Integer) view.getTag());
                }
            }
        });
        // The long-click listener is attached only if it was set before this holder was created;
        // holders created earlier never get one.
        if (itemLongClickListener != null) {
            viewHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemLongClickListener.onItemLongClick(MessageHistoryAdapter.this, view, (Integer) view.getTag());
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageHistoryAdapter.MsgViewHolder viewHolder = (MessageHistoryAdapter.MsgViewHolder) holder;
        viewHolder.contentLayout.setTag(position);
        Map<String, Object> item = messages.get(position);
        if (item != null) {
            // A missing sendtime becomes an empty string, so the formatting and splitting below
            // still run.
            String sendTime = item.containsKey("sendtime") ? String.valueOf(item.get("sendtime")) : "";
            String sendDate = DateFormatUtils.formatDate(sendTime);
            // Cuts the text at its last colon, dropping the final field: a value ending in
            // hh:mm:ss shows as hh:mm, and text without a colon is shown whole.
            int lastColon = sendTime.lastIndexOf(":");
            String fromTime = lastColon > -1 ? sendTime.substring(0, lastColon) : sendTime;
            String fromUser = item.containsKey("fromusername") ? String.valueOf(item.get("fromusername")) : "";
            viewHolder.fromTimeView.setText(fromTime);
            viewHolder.fromUserView.setText(fromUser);
            // When the formatted value is a prefix of the raw time, the raw day part (the text
            // before the first space) is shown; otherwise the formatted value is shown.
            if (sendTime.startsWith(sendDate)) {
                //显示日期
                viewHolder.sendTimeView.setText(sendTime.split(" ")[0]);
            } else {
                //显示格式化后的日期
                viewHolder.sendTimeView.setText(sendDate);
            }

            // The first row always shows its header. A later row hides it when the previous
            // record's sendtime starts with this row's day part, so a run of same-day messages
            // shares one header.
            if (position > 0) {
                String before = messages.get(position - 1).containsKey("sendtime") ? String.valueOf(messages.get(position - 1).get("sendtime")) : "";
                if (before.startsWith(sendTime.split(" ")[0])) {
                    //连续的两条消息是同一天的，不显示日期。
                    viewHolder.sendTimeView.setVisibility(View.GONE);
                } else {
                    viewHolder.sendTimeView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.sendTimeView.setVisibility(View.VISIBLE);
            }

            // pushinfo is cast unchecked to a map. Without it the title and body are cleared and
            // hidden, so a reused row shows no old text.
            Map<String, Object> pushInfo = item.containsKey("pushinfo") ? (Map<String, Object>) item.get("pushinfo") : null;
            if (pushInfo != null) {
                String info = pushInfo.containsKey("content") ? String.valueOf(pushInfo.get("content")) : "";
                String title = pushInfo.containsKey("title") ? String.valueOf(pushInfo.get("title")) : "";
                // A status containing 1 counts as read. Anything else counts as unread: it adds a
                // leading space before the title and shows the tips icon.
                if (item.containsKey("status") && type == 0) {
                    String status = String.valueOf(item.get("status"));
                    if (status.contains("1")) {
                        //已读
                        viewHolder.tipsIcon.setVisibility(View.GONE);
                    } else {//未读
                        title = " " + title;
                        viewHolder.tipsIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Android N and later use the compact HTML mode; older versions use the
                // one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.titleView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    viewHolder.titleView.setText(Html.fromHtml(title));
                }
                // An empty body hides the content view instead of leaving a blank line.
                if (TextUtils.isEmpty(info)) {
                    viewHolder.contentView.setVisibility(View.GONE);
                } else {
                    viewHolder.contentView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewHolder.contentView.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        viewHolder.contentView.setText(Html.fromHtml(info));
                    }
                }
            }else{
                viewHolder.tipsIcon.setVisibility(View.GONE);
                viewHolder.titleView.setText("");
                viewHolder.contentView.setText("");
                viewHolder.contentView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterListeners.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }
}
