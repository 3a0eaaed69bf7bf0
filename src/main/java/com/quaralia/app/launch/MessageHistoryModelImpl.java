/*
 * Keeps one growing list of message rows filled page by page from the message plugin's server
 * route, and acts on single rows by their list position. requestMessageList sends the current
 * pageIndex, appends the returned page and advances the index, so setPageIndex(1) makes the next
 * call replace the rows. The delete, mark-read and status calls look up the row by position in
 * that same list and change it only after the server answers, before the caller's callback runs.
 * Positions passed in must therefore refer to getMessageList() as it stands when the call is made.
 */
package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The history of one message type (the keyword is its typeid), page by page through the message
 * plugin: type 1 lists the unread messages only, any other the whole history. Rows are kept as
 * Gson maps (numbers as doubles: status "0.0" is unread).
 */
public class MessageHistoryModelImpl implements IMessageHistory.IMessageHistoryModel {
    /**
     * Rows asked for per page; a page holding at least this many rows is taken as a sign that more
     * may follow.
     */
    static final int PAGE_SIZE = 20;

    private final Context context;
    private final int type;
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private String typeId;
    /**
     * The one-based page sent next; it moves forward only after a page arrives, so a failed
     * request is retried with the same number.
     */
    private int pageIndex = 1;
    private boolean loadingMore;

    public MessageHistoryModelImpl(Context context, String typeId, int type) {
        this.context = context;
        this.typeId = typeId;
        this.type = type;
    }

    private void call(Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        PluginRouter.getInstance().dispatch(context, MessageSetModelImpl.SERVER, params, callback);
    }

    /**
     * Looks up the row at position, so a position outside the list throws
     * IndexOutOfBoundsException before anything is sent; a row without messageguid sends the text
     * "null".
     */
    private Map<String, String> params(String method, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("messageguid", String.valueOf(messages.get(position).get("messageguid")));
        return params;
    }

    /**
     * Wraps a callback so the local change runs first and the caller then sees the list already
     * updated; on failure the change is skipped and the error is passed on unchanged.
     */
    private ResponseCallback<JsonObject> then(final Runnable onSuccess, final ResponseCallback callback) {
        return new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                onSuccess.run();
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        };
    }

    @Override
    public void deleteMessage(final int position, ResponseCallback callback) {
        // The row is taken now, not when the answer comes, and List.remove(Object) later drops the
        // first row equal to it rather than whatever sits at position then.
        final Map<String, Object> item = messages.get(position);
        call(params("deleteMsgByMsgGuid", position), then(() -> messages.remove(item), callback));
    }

    @Override
    public void markMessageRead(int position, ResponseCallback callback) {
        final Map<String, Object> item = messages.get(position);
        Map<String, String> params = params("setStatusByMessageguid", position);
        params.put("status", "1");
        // Stored as 1.0 because the rows hold the doubles Gson parsed, so this row reads the same
        // as rows the server already sent as read.
        call(params, then(() -> item.put("status", 1.0), callback));
    }

    /** The next page (the first after setPageIndex(1), which replaces the rows). */
    @Override
    public void requestMessageList(final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", type == 1 ? "getHistoryMsgByStatus" : "getHistoryMsg");
        params.put("typeid", typeId);
        params.put("currentpageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        if (type == 1) {
            params.put("status", "0");
        }
        call(params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<Map<String, Object>> page = new Gson().fromJson(response.get("infolist"),
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                if (page == null) {
                    page = new ArrayList<>();
                }
                // Clearing here, after the answer, keeps the old rows in place until the first
                // page replaces them; later pages append.
                if (pageIndex == 1) {
                    messages.clear();
                }
                messages.addAll(page);
                // A full page of 20 rows sets loadingMore, while a short one such as 7 rows clears
                // it; a missing infolist counts as zero rows.
                loadingMore = page.size() >= PAGE_SIZE;
                pageIndex++;
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    /** The read state of the message at pageIndex (a list position) as the server has it now. */
    @Override
    public void requestMessages(int pageIndex, final ResponseCallback callback) {
        // An out-of-range position returns at once, and the callback is then never called.
        if (pageIndex >= messages.size()) {
            return;
        }
        final Map<String, Object> item = messages.get(pageIndex);
        call(params("getStatus", pageIndex), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (response.has("status")) {
                    item.put("status", response.get("status").getAsDouble());
                }
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    @Override
    public void clearMessages() {
        messages.clear();
    }

    @Override
    public List<Map<String, Object>> getMessageList() {
        return messages;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public void setKeyword(String str) {
        typeId = str;
    }

    @Override
    public String getKeyword() {
        return typeId;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
