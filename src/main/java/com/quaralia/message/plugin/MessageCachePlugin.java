/*
 * Answers plugin calls from the local message cache rather than the server. invoke picks a query
 * by the "method" parameter, runs it through a TaskExecutor, and hands the resulting JsonObject to
 * the caller's callback. The gson and executor fields are created lazily in invoke and reused
 * across calls. getLastMsgs and getMsgByTypeId therefore rely on invoke having run at least once
 * on this instance, because gson is only set there.
 */
package com.quaralia.message.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.callback.ResultCallback;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.database.MessageDao;
import com.quaralia.message.database.MessageDbHelper;
import com.quaralia.plugin.PluginAction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MessageCachePlugin extends PluginAction {

    private Gson gson;
    private TaskExecutor executor;

    @Override
    public void invoke(final Context context, final Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (gson == null) {
            gson = new Gson();
        }
        // Nothing is scheduled when checkNotNull rejects params.
        if (checkNotNull(params, callback)) {
            if (executor == null) {
                executor = new TaskExecutor();
            }
            executor.execute(new Callable<JsonObject>() {
                @Override
                public JsonObject call() throws Exception {
                    String method = params.get("method");
                    String typeId = params.get("typeid");
                    if ("getLastMsg".equalsIgnoreCase(method)) {
                        return getLastMsgs();
                    } else if ("getMsgWithTypeid".equalsIgnoreCase(method)) {
                        return getMsgByTypeId(typeId);
                    } else if ("disconnectDb".equalsIgnoreCase(method)) {
                        return disconnectDb();
                    }
                    // An unrecognised method yields null, as does a missing bean. The checkNotNull
                    // in handleResult then keeps that null from reaching onResponse.
                    return null;
                }
            }, new ResultCallback<JsonObject>() {
                @Override
                public void onSuccess(final JsonObject data) {
                    handleResult(data);
                }

                public void handleResult(JsonObject data) {
                    if (checkNotNull(data, callback)) {
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    if (callback != null) {
                        // Any exception from the query surfaces here with code -1 and a fixed
                        // message. The Throwable itself is not passed on.
                        callback.onFailure(-1, "调用失败", null);
                    }
                }
            });
        }
    }

    /**
     * 获取所有类型消息最新的一条
     */
    public JsonObject getLastMsgs() {
        JsonObject unreadJson = new JsonObject();
        List<MessageBean> messageBeans = MessageDao.getAll();
        // The whole cached list goes under "infolist", the same key MessagePlugin.getLastMsg uses
        // when it builds JSON from the list it caches.
        unreadJson.add("infolist", gson.toJsonTree(messageBeans));
        return unreadJson;
    }

    /**
     * 根据消息类型获取消息
     */
    public JsonObject getMsgByTypeId(String typeid) {
        // A null or empty typeid returns null without touching the cache.
        if (!TextUtils.isEmpty(typeid)) {
            MessageBean bean = MessageDao.getByTypeId(typeid);
            if (bean != null) {
                return gson.toJsonTree(bean).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * 关闭数据库
     */
    public JsonObject disconnectDb() {
        MessageDbHelper.closeInstance();
        // Returns an empty object rather than null, so handleResult still answers the caller after
        // the close.
        return new JsonObject();
    }

}
