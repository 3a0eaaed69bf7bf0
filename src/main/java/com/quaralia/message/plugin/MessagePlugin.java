/*
 * Bridges plugin calls to the message server API and keeps the local message cache in step with
 * it. invoke reads every known parameter up front and dispatches on "method" to one handler. Each
 * network handler subscribes a BaseObserver to a MessageApiClient call composed with
 * LoadingTransformers. It forwards failures as onFailure with the server's code, description and
 * data, and on success may update MessageDao before replying. Only getLastMsg, deleteMsgByTypeId,
 * setMsgTop, getEnableAndTop and setMsgNoDisturb write to the cache, and each does so only after
 * its server call succeeds.
 */
package com.quaralia.message.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.callback.ResultCallback;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.message.api.MessageApiClient;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.database.MessageDao;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.plugin.PluginAction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MessagePlugin extends PluginAction {

    /**
     * Used only by getLastMsg to rebuild the cache from the server list. It stays null until the
     * first such call and is then reused.
     */
    private TaskExecutor executor;

    @Override
    public void invoke(final Context context, final Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        // When params is rejected, nothing below runs. An absent individual key just becomes null
        // and is checked by the handler that needs it.
        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            String typeId = params.get("typeid");
            String messageGuid = params.get("messageguid");
            String isTop = params.get("istop");
            String currentPageIndex = params.get("currentpageindex");
            String pageSize = params.get("pagesize");
            String isNoDisturb = params.get("isnodisturb");
            // status and devicenumber are read only by the case-sensitive methods further down.
            String status = params.get("status");
            String deviceNumber = params.get("devicenumber");

            // The first eleven method names match case-insensitively, so "GETLASTMSG" is accepted
            // as well.
            if ("getLastMsg".equalsIgnoreCase(method)) {
                getLastMsg(callback);
                return;
            }
            if ("deleteMsgByTypeId".equalsIgnoreCase(method)) {
                deleteMsgByTypeId(typeId, callback);
                return;
            }
            if ("setMsgTop".equalsIgnoreCase(method)) {
                setMsgTop(typeId, isTop, callback);
                return;
            }
            // The public name "getStatus" maps to getMsgStatus.
            if ("getStatus".equalsIgnoreCase(method)) {
                getMsgStatus(messageGuid, callback);
                return;
            }
            if ("getHistoryMsg".equalsIgnoreCase(method)) {
                getHistoryMsg(typeId, currentPageIndex, pageSize, callback);
                return;
            }
            if ("getEnableAndTop".equalsIgnoreCase(method)) {
                getEnableAndTop(typeId, callback);
                return;
            }
            if ("setMsgNoDisturb".equalsIgnoreCase(method)) {
                setMsgNoDisturb(typeId, isNoDisturb, callback);
                return;
            }
            if ("deleteMsgByMsgGuid".equalsIgnoreCase(method)) {
                deleteMsgByMsgGuid(messageGuid, callback);
                return;
            }
            if ("registerMqttPush".equalsIgnoreCase(method)) {
                registerMqttPush(context, callback);
                return;
            }
            if ("unRegisterMqttPush".equalsIgnoreCase(method)) {
                unRegisterMqttPush(context, callback);
                return;
            }
            if ("getAllMsgType".equalsIgnoreCase(method)) {
                getAllMsgType(callback);
                return;
            }

            // From here on the match uses equals and is case-sensitive, so these four names must
            // be spelled exactly.
            if ("getHistoryMsgByStatus".equals(method)) {
                getHistoryMsgByStatus(typeId, currentPageIndex, pageSize, status, callback);
                return;
            }

            if ("setStatusByMessageguid".equals(method)) {
                setStatusByMessageguid(messageGuid, status, callback);
                return;
            }
            if ("setStatusByTypeid".equals(method)) {
                setStatusByTypeid(typeId, status, callback);
                return;
            }

            if ("updateDeviceNum".equals(method)) {
                updateDeviceNum(deviceNumber, callback);
                return;
            }

            // Reached for a null method or any name matched by none of the branches above.
            dataError(callback);
        }
    }

    /**
     * 获取最新一条消息
     */
    public void getLastMsg(final ResponseCallback<JsonObject> callback) {
        // The server list is returned to the caller unchanged. The TaskExecutor step only rebuilds
        // the local cache from it before that reply is sent.
        MessageApiClient.listFirstMessageEachType()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(final JsonObject data) {
                        handleData(data);
                    }

                    // A server error skips the cache step entirely, so the cached list stays as it
                    // was.
                    @Override
                    protected void onError(int code, String errorDescription, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, errorDescription, data);
                        }
                    }

                    protected void handleData(final JsonObject data) {
                        // Created on first use and kept in the field, so later getLastMsg calls
                        // share one executor.
                        if (executor == null) {
                            executor = new TaskExecutor();
                        }
                        executor.execute(new Callable<JsonObject>() {
                            @Override
                            public JsonObject call() throws Exception {
                                if (data != null) {
                                    List<MessageBean> messageBeans = new ArrayList<>();
                                    // A missing or non-array "infolist" leaves messageBeans empty,
                                    // and replaceAll below is still called with that empty list.
                                    if (data.has("infolist") && data.get("infolist").isJsonArray()) {
                                        JsonArray infoArray = data.getAsJsonArray("infolist");
                                        for (JsonElement element : infoArray) {
                                            // A fresh Gson is built for each element. Each element
                                            // must also be a JSON object, because getAsJsonObject
                                            // is called on it next.
                                            MessageBean bean = new Gson().fromJson(element, MessageBean.class);
                                            // When the server omits "isenable" for an item, the
                                            // cached bean with the same typeid supplies it. For
                                            // example, a server item with typeid "3" and no
                                            // isenable, against a cached typeid "3" bean whose
                                            // isenable is 0, is stored with isenable 0. With no
                                            // cached bean, the value Gson left on the parsed bean
                                            // is kept.
                                            if (!element.getAsJsonObject().has("isenable")) {
                                                MessageBean messageBean = MessageDao.getByTypeId(bean.typeid);
                                                if (messageBean != null) {
                                                    bean.isenable = messageBean.isenable;
                                                }
                                            }
                                            messageBeans.add(bean);
                                        }
                                    }
                                    // The cache is replaced only after every element has been
                                    // parsed, so an exception while parsing leaves it as it was.
                                    MessageDao.replaceAll(messageBeans);
                                    JsonObject unreadJson = new JsonObject();
                                    unreadJson.add("infolist", new Gson().toJsonTree(messageBeans));
                                    return unreadJson;
                                }
                                // With null data nothing is written to the cache and null is the
                                // task's result.
                                return data;
                            }
                        }, new ResultCallback<JsonObject>() {
                            @Override
                            public void onSuccess(final JsonObject result) {
                                handleResult(result);
                            }

                            // responds with the server data, not the cached result
                            public void handleResult(JsonObject result) {
                                if (checkNotNull(data, callback)) {
                                    if (callback != null) {
                                        callback.onResponse(data);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                // A failure in the cache step is reported through dataError rather
                                // than the observer's error path, so the caller receives no server
                                // code.
                                dataError(callback);
                            }
                        });
                    }
                });
    }

    /**
     * 根据消息类型删除消息
     */
    public void deleteMsgByTypeId(final String typeId, final ResponseCallback<JsonObject> callback) {
        // A null typeId stops before any request is made.
        if (checkNotNull(typeId, callback)) {
            MessageApiClient.deleteMessageByType(typeId)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        protected void handleData(final JsonObject data) {
                            // The cached rows for the type are removed only after the server
                            // confirms, so a failed request leaves local data untouched.
                            MessageDao.deleteByTypeId(typeId);
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 根据消息类型设置置顶与否
     */
    public void setMsgTop(final String typeId, final String isTop, final ResponseCallback<JsonObject> callback) {
        // Both typeId and isTop must pass checkNotNull, and the second check runs only when the
        // first passes.
        if (checkNotNull(typeId, callback) && checkNotNull(isTop, callback)) {
            MessageApiClient.setIstop(typeId, isTop)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        protected void handleData(final JsonObject data) {
                            // isTop is written to the cache as the raw string the caller sent, not
                            // as a value read back from data.
                            MessageDao.updateIsTop(typeId, isTop);
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 查看是否已读
     */
    public void getMsgStatus(final String messageGuid, final ResponseCallback<JsonObject> callback) {
        if (checkNotNull(messageGuid, callback)) {
            MessageApiClient.getStatus(messageGuid)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        // The read status comes straight from the server response; the cache is
                        // neither read nor written.
                        protected void handleData(final JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 根据消息类型获取消息
     */
    public void getHistoryMsg(final String typeId, final String currentPageIndex, final String pageSize, final ResponseCallback<JsonObject> callback) {
        if (checkNotNull(typeId, callback) && checkNotNull(currentPageIndex, callback) && checkNotNull(pageSize, callback)) {
            // Both paging values are parsed with a default of 0, which the next check rejects. For
            // example, pagesize "abc" gives limit 0 and ends in dataError, while currentpageindex
            // "2" with pagesize "10" requests page 2 of 10 items.
            int limit = StringUtil.toIntWithDefault(pageSize, 0);
            int oldPage = StringUtil.toIntWithDefault(currentPageIndex, 0);
            // Pages start at 1. A zero or negative page or size is refused before any request is
            // made.
            if (oldPage < 1 || limit < 1) {
                dataError(callback);
                return;
            }
            // The parsed ints, not the raw strings, are sent to listMessageByType.
            MessageApiClient.listMessageByType(typeId, oldPage, limit)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        // History pages are passed straight through from the server and never
                        // cached.
                        protected void handleData(final JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 根据消息类型,已读未读状态获取消息
     */
    public void getHistoryMsgByStatus(final String typeId,
                              final String currentPageIndex,
                              final String pageSize,
                              String status,
                              final ResponseCallback<JsonObject> callback) {

        // Only typeId and the two paging values are required; status is handled separately below.
        if (checkNotNull(typeId, callback)
                && checkNotNull(currentPageIndex, callback)
                && checkNotNull(pageSize, callback)) {
            int limit = StringUtil.toIntWithDefault(pageSize, 0);
            int oldPage = StringUtil.toIntWithDefault(currentPageIndex, 0);
            // status is parsed with a default of 1, so a call without "status" asks the server for
            // status 1.
            int nStatus = StringUtil.toIntWithDefault(status, 1);
            // The same paging rule as getHistoryMsg applies: page and size must both be at least
            // 1.
            if (oldPage < 1 || limit < 1) {
                dataError(callback);
                return;
            }

            MessageApiClient.listAllMessageByType(typeId, oldPage, limit, nStatus)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject data) {
                    handleData(data);
                }

                @Override
                protected void onError(int code, String errorDescription, JsonObject data) {
                    if (callback != null) {
                        callback.onFailure(code, errorDescription, data);
                    }
                }

                protected void handleData(final JsonObject data) {
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }
            });
        }
    }

    /**
     * 获取是否屏蔽消息/是否消息置顶
     */
    public void getEnableAndTop(final String typeId, final ResponseCallback<JsonObject> callback) {
        if (checkNotNull(typeId, callback)) {
            MessageApiClient.getIsEnable(typeId)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        protected void handleData(final JsonObject data) {
                            // Gson's getAsJsonObject returns null when "info" is absent. In that
                            // case the cache is left alone and the caller receives null.
                            JsonObject item = data.getAsJsonObject("info");
                            // bean only holds the two ints passed to updateTopAndNotify and is not
                            // stored itself.
                            MessageBean bean = new MessageBean();
                            if (item != null) {
                                bean.istop = item.get("istop").getAsInt();
                                bean.isenable = item.get("isenable").getAsInt();
                                MessageDao.updateTopAndNotify(typeId, bean.istop, bean.isenable);
                            }
                            if (callback != null) {
                                // Replies with the inner "info" object rather than the whole
                                // response, unlike the other handlers.
                                callback.onResponse(item);
                            }
                        }
                    });
        }
    }

    /**
     * 设置不接收/允许接收消息
     */
    public void setMsgNoDisturb(final String typeId, final String isNoDisturb, final ResponseCallback<JsonObject> callback) {
        // Only typeId is checked. isNoDisturb may be null and is sent to the server as is.
        if (checkNotNull(typeId, callback)) {
            MessageApiClient.setIsEnable(typeId, isNoDisturb)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        protected void handleData(final JsonObject data) {
                            // The same string sent to setIsEnable is written to the cache's notify
                            // flag once the server accepts it.
                            MessageDao.updateIsNotify(typeId, isNoDisturb);
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 删除消息
     */
    public void deleteMsgByMsgGuid(final String messageGuid, final ResponseCallback<JsonObject> callback) {
        if (checkNotNull(messageGuid, callback)) {
            // The single guid is wrapped in a one-element array for the batch delete call.
            MessageApiClient.deleteMessages(new String[]{messageGuid})
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        // Unlike deleteMsgByTypeId, this handler touches no cached row.
                        protected void handleData(final JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 开启推送服务
     */
    public void registerMqttPush(Context context, final ResponseCallback<JsonObject> callback) {
        //注册推送
        MessageMqttService.start(context);

        // The reply, with a null body, is sent right after start is called and does not wait on
        // the service.
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * 关闭推送服务
     */
    public void unRegisterMqttPush(Context context, final ResponseCallback<JsonObject> callback) {
        MessageMqttService.stop(context);

        // Sends the same immediate null reply as registerMqttPush, right after stop is called.
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * 获取所有消息类型
     */
    public void getAllMsgType(final ResponseCallback<JsonObject> callback){
        // Takes no parameters, so it never fails validation, and the type list is passed through
        // without caching.
        MessageApiClient.listAllMessageType()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(final JsonObject data) {
                        handleData(data);
                    }

                    @Override
                    protected void onError(int code, String errorDescription, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, errorDescription, data);
                        }
                    }

                    protected void handleData(final JsonObject data) {
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }
                });
    }

    /**
     * 根据消息messageguid设置消息状态
     */
    public void setStatusByMessageguid(final String messageguid, final String status, final ResponseCallback<JsonObject> callback){
        if (checkNotNull(messageguid, callback)) {
            // status is optional here and is parsed with a default of 1 before the request.
            MessageApiClient.setStatus(messageguid,StringUtil.toIntWithDefault(status,1))
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        protected void handleData(final JsonObject data) {
                            // The cache is not updated with the new status.
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 根据消息类型id设置消息状态
     */
    public void setStatusByTypeid(final String typeId, final String status, final ResponseCallback<JsonObject> callback){
        if (checkNotNull(typeId, callback)) {
            // Sends typeId and the status, parsed with a default of 1, to updateAllMessageByType;
            // no local row changes.
            MessageApiClient.updateAllMessageByType(typeId,StringUtil.toIntWithDefault(status,1))
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        protected void handleData(final JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 更新设备号
     */
    public void updateDeviceNum(final String deviceNum, final ResponseCallback<JsonObject> callback){
        // A null device number stops before any request is made. Otherwise the value goes to
        // updateIosDeviceNum unchanged.
        if (checkNotNull(deviceNum, callback)) {
            MessageApiClient.updateIosDeviceNum(deviceNum)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(final JsonObject data) {
                            handleData(data);
                        }

                        @Override
                        protected void onError(int code, String errorDescription, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, errorDescription, data);
                            }
                        }

                        protected void handleData(final JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }
}
