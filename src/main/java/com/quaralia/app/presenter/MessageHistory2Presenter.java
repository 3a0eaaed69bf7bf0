/*
 * Subclass of the message-history presenter that replaces only the long-press menu. The options it
 * offers depend on the item's read status. After a delete or a mark-read succeeds, it posts an
 * EventBus event instead of redrawing the view itself. It uses the parent's model and control
 * fields, so the parent constructor must already have built the model from the fragment arguments.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：重写了改变消息标识状态表现以及删除消息的功能
 */
public class MessageHistory2Presenter extends MessageHistoryPresenter {

    public MessageHistory2Presenter(PageHost control, IMessageHistory.IMessageHistoryView view) {
        super(control, view);
    }

    @Override
    public void onMsgItemLongClick(final int position) {
        // Skips a position past the end of a list that has since shrunk, and skips a presenter
        // whose onDestroy has already cleared control.
        if (position >= model.getMessageList().size() || control == null) {
            return;
        }
        Map<String, Object> itemMap = model.getMessageList().get(position);
        // A missing status counts as "0" (unread). String.valueOf also turns a numeric 1.0 into
        // "1.0", which contains "1" and so counts as read, while "0.0" counts as unread.
        String status = String.valueOf(itemMap.containsKey("status") ? itemMap.get("status") : "0");
        String[] str = null;
        if (status.contains("1")) {//判断是否已读 ：0未读 1已读
            str = new String[]{control.getContext().getString(R.string.delete)};
        } else {
            // The menu order is what the click handler relies on: index 0 is delete and index 1 is
            // mark read.
            str = new String[]{control.getContext().getString(R.string.delete), control.getContext()
                    .getString(R.string.msg_info_read)};
        }
        DialogUtils.showListDialog(control.getContext(), str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, final int itemIndex) {
                // control is checked again because the dialog click can arrive after onDestroy.
                if (control != null) {
                    control.showLoading();
                }
                if (itemIndex == 0) {
                    model.deleteMessage(position, new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            if (control != null) {
                                control.hideLoading();
                            }
                            // Posts event 16640 with no payload, and leaves rebuilding the list to
                            // the listeners of that event.
                            EventBus.getDefault().post(new EventMessage(16640));
                        }

                        @Override
                        public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                            if (control != null) {
                                control.hideLoading();
                                // On failure the server's error text is shown as the page
                                // subtitle, and the list is left unchanged.
                                control.setSubtitle(errDesc);
                            }
                        }
                    });
                } else if (itemIndex == 1) {
                    model.markMessageRead(position, new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            if (control != null) {
                                control.hideLoading();
                            }
                            Map<String, Object> map = new HashMap<>();
                            // Only when the model is on page 1 does the payload carry "init" =
                            // "1". On any later page an empty map is posted.
                            if (model.getPageIndex() == 1) {
                                map.put("init", "1");
                            }
                            EventBus.getDefault().post(new EventMessage(16640, map));
                        }

                        @Override
                        public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                            if (control != null) {
                                control.hideLoading();
                                control.setSubtitle(errDesc);
                            }
                        }
                    });
                }
            }
        });

    }
}
