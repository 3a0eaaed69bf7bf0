package com.quaralia.app.launch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.core.net.DownloadResult;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Message-list model. Each operation dispatches a request to a plugin provider through
 * PluginRouter. The cached item or list is changed only after that provider reports success, so a
 * failed request leaves local state as it was.
 */
public class MainMessageModel implements IMainMessage.MainMessageModel {

    ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    /**
     * Becomes "message" only when the common-info provider grants that permission; otherwise it
     * stays an empty string, not null.
     */
    protected String         providerName       = "";
    /**
     * Filled by loadLocalMessages and returned by getMessageItems; stays null until the first
     * local load.
     */
    protected List<Map<String, Object>> localMessages;
    /**
     * Filled by requestLastMessages, whether the read was local or from the server, and returned
     * by getMessageMenus.
     */
    protected List<Map<String, Object>> serverMessages;
    protected List<Pair<Integer, String>> filterTypes        = null;
    /**
     * Sequence ids already sent in a header request; it only grows within this class, so ids are
     * skipped on later calls unless requestAll is set.
     */
    protected List<String>                requestedSequenceIds;
    protected Gson                        gson               = new Gson();
    /**
     * Volatile because refreshMessages runs on the worker thread the observe methods schedule
     * onto.
     */
    protected volatile boolean            firstLoad          = true;

    public MainMessageModel() {
        if (commonInfoProvider.hasPermission("message")) {
            providerName = "message";
        }
    }

    @Override
    public List<Map<String, Object>> getMessageItems() {
        return localMessages;
    }

    @Override
    public List<Map<String, Object>> getMessageMenus() {
        return serverMessages;
    }

    @Override
    public List<Pair<Integer, String>> getTypePairs() {
        // Built once on first call; the IM-type check is read only then, so the list has either 3
        // or 5 entries for the life of this model.
        if (filterTypes == null) {
            filterTypes = new ArrayList<>();
            filterTypes.add(new Pair<>(0, "全部"));
            // Keys 1 and 2 exist only with an IM type, so callers must not assume the keys are
            // contiguous.
            if (ImSession.getInstance().hasImType()) {
                filterTypes.add(new Pair<>(1, "单聊"));
                filterTypes.add(new Pair<>(2, "群聊"));
            }
            filterTypes.add(new Pair<>(3, "未读"));
            filterTypes.add(new Pair<>(4, "通知"));
        }
        return filterTypes;
    }

    @Override

    public Pair<Integer, String> getMessageTypePair(int type) {
        List<Pair<Integer, String>> types = getTypePairs();
        for (Pair<Integer, String> pair : types) {
            // pair.first is an Integer compared against an int, so it is unboxed and compared by
            // value.
            if (pair.first == type) {
                return pair;
            }
        }
        // An unknown type falls back to the first entry, key 0.
        return types.get(0);
    }

    public void refreshMessages(final ResponseCallback<List<Map<String, Object>>> callback) {
        // Only the very first refresh reads the local store; every later refresh goes to the
        // server.
        if (firstLoad) {
            firstLoad = false;
            requestLastMessages(true, callback);
        } else {
            requestLastMessages(false, callback);
        }
    }

    @Override
    public io.reactivex.Observable<List<Map<String, Object>>> observeMessageItems() {
        // Turns the callback API into a single result: a null response becomes an empty list, and
        // a failure is rethrown as an Exception carrying the provider message.
        return io.reactivex.Observable.just(1)
                .map(integer -> {
                    DownloadResult<List<Map<String, Object>>, JsonObject> result =
                            new DownloadResult<>();
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    refreshMessages(new ResponseCallback<List<Map<String, Object>>>() {
                        @Override
                        public void onResponse(List<Map<String, Object>> response) {
                            if (response == null) {
                                response = Collections.emptyList();
                            }
                            result.setSuccess(response);
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                            result.setFailure(errorNo, errorMessage, errorObject);
                            countDownLatch.countDown();
                        }
                    });
                    // Block until the asynchronous callback has delivered a result
                    countDownLatch.await();
                    // If the callback never fires, await never returns and this worker stays
                    // blocked.
                    if (result.isSuccess()) {
                        return result.data;
                    }
                    throw new Exception(result.message);
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public void requestLastMessages(boolean isLocal, final ResponseCallback<List<Map<String, Object>>> callback) {
        // With the empty default name the request is still dispatched; only an explicit null takes
        // the empty-list branch.
        if (providerName != null) {
            Map<String, String> paramsMap = new HashMap<>(1);
            paramsMap.put("method", "getLastMsg");
            PluginRouter.getInstance().dispatch(AppContext.getApplication(), providerName, "provider", isLocal ? "localOperation" : "serverOperation", paramsMap, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // A missing or non-array infolist is treated as failure with code -1, passing
                    // the raw response as the error object.
                    if (jsonObject != null && jsonObject.get("infolist") instanceof JsonArray) {
                        JsonArray jsonArray = jsonObject.getAsJsonArray("infolist");
                        List<Map<String, Object>> messages = gson.fromJson(jsonArray, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        MainMessageModel.this.serverMessages = messages;
                        if (callback != null) {
                            callback.onResponse(messages);
                        }
                    } else {
                        // Calls this anonymous callback's own onFailure, which forwards to the
                        // caller's callback.
                        onFailure(-1, null, jsonObject);
                    }
                }

                @Override
                public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                    if (callback != null) {
                        callback.onFailure(errorNo, errorMessage, errorObject);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResponse(Collections.<Map<String, Object>>emptyList());
            }
        }
    }

    @Override
    public io.reactivex.Observable<List<Map<String, Object>>> observeMessageMenus() {
        return io.reactivex.Observable.just(1)
                .map(new io.reactivex.functions.Function<Integer, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Integer integer) throws Exception {
                        DownloadResult<List<Map<String, Object>>, JsonObject>
                                result = new DownloadResult<>();
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        // Same blocking pattern as observeMessageItems, but backed by
                        // loadLocalMessages.
                        loadLocalMessages(new ResponseCallback<List<Map<String, Object>>>() {
                            @Override
                            public void onResponse(List<Map<String, Object>> response) {
                                if (response == null) {
                                    response = Collections.emptyList();
                                }
                                result.setSuccess(response);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                                result.setFailure(errorNo, errorMessage, errorObject);
                                countDownLatch.countDown();
                            }
                        });
                        // Block until the asynchronous callback has delivered a result
                        countDownLatch.await();
                        if (result.isSuccess()) {
                            return result.data;
                        }
                        throw new Exception(result.message);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public void loadLocalMessages(final ResponseCallback<List<Map<String, Object>>> callback) {
        // Only these two IM types are asked for a local list; for any other type the callback
        // receives the current localMessages, which may still be null.
        if (ImSession.getInstance().isCcim() || ImSession.getInstance().isRongy()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getLastMsg");
            PluginRouter.getInstance().dispatch(AppContext.getApplication(), ImSession.getInstance().getImType(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // Expects a non-null response containing an infolist array; there is no
                    // failure branch for other shapes.
                    JsonArray jsonArray = jsonObject.getAsJsonArray("infolist");
                    List<Map<String, Object>> messages = gson.fromJson(jsonArray, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    MainMessageModel.this.localMessages = messages;
                    if (callback != null) {
                        callback.onResponse(messages);
                    }

                }

                @Override
                public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                    if (callback != null) {
                        callback.onFailure(errorNo, errorMessage, errorObject);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResponse(localMessages);
            }
        }
    }

    @Override
    public List<QuickBean> getQuickStarts() {
        // The key is the value of "loginid_" with "AppQuickStart" appended, e.g. "u1" gives
        // "u1AppQuickStart".
        String quickStarts = ConfigStorage.INSTANCE.getString(commonInfoProvider.getExtraJson().optString("loginid_") + "AppQuickStart");
        // A missing or empty stored value yields null rather than an empty list.
        if (TextUtils.isEmpty(quickStarts)) {
            return null;
        } else {
            return gson.fromJson(quickStarts, new TypeToken<List<QuickBean>>() {
            }.getType());
        }
    }

    @Override
    public void loadMessageDetail(final Map<String, Object> item, final ResponseCallback<JsonObject> callback) {
        // An empty map fails with code 0 and the status_data_error text, without any dispatch.
        if (item.size() != 0) {
            Map<String, String> deleteMessageOpt = new HashMap<>(2);
            // Sends deleteMsgByTypeId to the message server provider; the item's type id selects
            // what is removed.
            deleteMessageOpt.put("method", "deleteMsgByTypeId");
            deleteMessageOpt.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(item));
            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "message.provider.serverOperation", deleteMessageOpt, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (serverMessages != null) {
                        // List.remove(Object) uses Map.equals, so it removes the first entry with
                        // equal contents.
                        serverMessages.remove(item);
                    }
                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }

                @Override
                public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                    if (callback != null) {
                        callback.onFailure(errorNo, errorMessage, errorObject);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(0, AppContext.getApplication().getBaseContext().getString(R.string.status_data_error), null);
            }
        }
    }

    @Override
    public void deleteMessage(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        // Local IM deletion is keyed by chat id plus chat type, with the type converted to a
        // string.
        Map<String, String> deleteRecentOpt = new HashMap<>(3);
        deleteRecentOpt.put("method", "deleteRecent");
        deleteRecentOpt.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(message));
        deleteRecentOpt.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(message) + "");
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), ImSession.getInstance().getImType(), "provider", "localOperation", deleteRecentOpt, new ResponseCallback<JsonObject>() {
            // On success the message is also removed from localMessages, if that list has been
            // loaded.
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (localMessages != null) {
                    localMessages.remove(message);
                }
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorNo, errorMessage, errorObject);
                }
            }
        });
    }

    @Override
    public void markAsRead(final Map<String, Object> item, final ResponseCallback<JsonObject> callback) {
        final String mark;
        // Toggle: an item that is currently top sends "0", any other sends "1"; writing mark back
        // into "istop" makes the next call send the opposite.
        if (MainMessagePresenter.MessageDataUtil.isTop(item)) {
            mark = "0";
        } else {
            mark = "1";
        }
        Map<String, String> topMessageOpt = new HashMap<>(3);
        topMessageOpt.put("method", "setMsgTop");
        topMessageOpt.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(item));
        topMessageOpt.put("istop", mark);
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "message.provider.serverOperation", topMessageOpt, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                item.put("istop", mark);
                if (callback != null) {
                    // Success is reported with null instead of the provider response.
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorNo, errorMessage, errorObject);
                }
            }
        });

    }

    @Override
    public void reportMessage(final Map<String, Object> item, final ResponseCallback<JsonObject> callback) {
        final String mark;
        if (MainMessagePresenter.MessageDataUtil.isTop(item)) {
            mark = "0";
        } else {
            mark = "1";
        }
        Map<String, String> topMsgOpt = new HashMap<>(4);
        // IM variant: the mark goes under "state" and is keyed by chat id and type, but the same
        // "istop" field is updated afterwards.
        topMsgOpt.put("method", "setMsgTop");
        topMsgOpt.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(item));
        topMsgOpt.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(item) + "");
        topMsgOpt.put("state", mark);
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), ImSession.getInstance().getImType(), "provider", "localOperation", topMsgOpt, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                item.put("istop", mark);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorNo, errorMessage, errorObject);
                }
            }
        });
    }

    @Override
    public void pinMessage(final Map<String, Object> item, final ResponseCallback<JsonObject> callback) {
        // An enabled item sends 1 and a disabled one sends 0; the value is stored back as a string
        // under "isenable".
        final int mark = MainMessagePresenter.MessageDataUtil.isEnable(item) ? 0 : 1;
        Map<String, String> disturbMessageOpt = new HashMap<>(3);
        disturbMessageOpt.put("method", "setMsgNoDisturb");
        disturbMessageOpt.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(item));
        disturbMessageOpt.put("isnodisturb", mark + "");
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "message.provider.serverOperation", disturbMessageOpt, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                item.put("isenable", mark + "");
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorNo, errorMessage, errorObject);
                }
            }
        });

    }

    @Override
    public void unpinMessage(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        Map<String, String> topNoticeOpt = new HashMap<>(3);
        // On success the item's "tips" value is reset to "0".
        topNoticeOpt.put("method", "ignoreMsg");
        topNoticeOpt.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(message));
        topNoticeOpt.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(message) + "");
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), ImSession.getInstance().getImType(), "provider", "localOperation", topNoticeOpt, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                message.put("tips", "0");
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorNo, errorMessage, errorObject);
                }
            }
        });
    }

    @Override
    public void loadUnreadCount(Context context, ResponseCallback<JsonObject> callback) {
        String messageProvider = ImSession.getInstance().getImType();
        // With no IM type, the callback gets null without any request being made.
        if (!TextUtils.isEmpty(messageProvider)) {
            Map<String, String> loginOpt = new HashMap<>(2);
            loginOpt.put("method", "login");
            // Reads "loginid", not the "loginid_" key that getQuickStarts uses.
            loginOpt.put("loginid", commonInfoProvider.getExtraJson().optString("loginid"));
            PluginRouter.getInstance().dispatch(context, messageProvider, "provider", "serverOperation", loginOpt,
                     callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void loadMessageMenus(Context context, ResponseCallback<JsonObject> callback) {
            // When chat is disabled the callback is never invoked.
            if (ImSession.getInstance().isChatEnabled()) {
                Map<String, String> messagePCOpt = new HashMap<>(1);
                messagePCOpt.put("method", "getPCLoginState");
                PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "serverOperation", messagePCOpt, callback);
            }
    }

    @Override
    public void loadQuickStart(Context context, ResponseCallback<JsonObject> callback) {
        // When chat is disabled the callback is never invoked.
        if (ImSession.getInstance().isChatEnabled()) {
            Map<String, String> messageQuickStartOpt = new HashMap<>(1);
            messageQuickStartOpt.put("method", "getLoginState");
            PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "serverOperation", messageQuickStartOpt, callback);
        }
    }

    @Override
    public void updateImStatus(boolean requestAll, final ResponseCallback callback) {
        // Nothing happens, and the callback is not called, until local messages have been loaded.
        if (localMessages == null) {
            return;
        }
        if (requestedSequenceIds == null) {
            requestedSequenceIds = new ArrayList<>();
        }
        // Semicolon-terminated list; for example, ids "a" and "b" give "a;b;".
        String sequenceIds = "";
        for (Map<String, Object> message : localMessages) {
            String sequenceId = MainMessagePresenter.MessageDataUtil.getChatId(message);
            // Only single-chat entries carry a user whose header can be fetched
            if (MainMessagePresenter.MessageDataUtil.getChatType(message) != 1) {
                continue;
            }
            // requestAll sends every single-chat id again, even ones requested before.
            if (requestAll || !requestedSequenceIds.contains(sequenceId)) {
                sequenceIds += sequenceId + ";";
                requestedSequenceIds.add(sequenceId);
            }
        }
        // If no ids qualify, no request is sent and the callback is not invoked.
        if (!TextUtils.isEmpty(sequenceIds)) {
            Map<String, String> opt = new HashMap<>();
            opt.put("method", "getUserInfoList");
            opt.put("sequenceid", sequenceIds);
            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "contact.provider.serverOperation", opt, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    boolean isUpdated = false;
                    // Expects a non-null response object.
                    if (jsonObject.has("infolist") && jsonObject.get("infolist") instanceof JsonArray) {
                        JsonArray jsonArray = jsonObject.get("infolist").getAsJsonArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            String header;
                            JsonObject header_json = jsonArray.get(i).getAsJsonObject();
                            String sequenceId;
                            if (header_json.has("sequenceid")) {
                                sequenceId = header_json.get("sequenceid").getAsString();
                            } else {
                                sequenceId = "";
                            }
                            if (header_json.has("photourl")) {
                                // The photourl value is passed through getConfigValue before it is
                                // stored as the header.
                                header = commonInfoProvider.getConfigValue(header_json.get("photourl").getAsString());
                            } else {
                                header = "";
                            }
                            // Only entries with both a sequence id and a non-empty header are
                            // stored.
                            if (!TextUtils.isEmpty(sequenceId) && !TextUtils.isEmpty(header)) {
                                commonInfoProvider.setHeader(sequenceId, header);
                                isUpdated = true;
                            }
                        }
                    }
                    if (callback != null) {
                        // A response that stores no header is reported as failure code -1 with no
                        // message.
                        if (isUpdated) {
                            callback.onResponse(null);
                        } else {
                            callback.onFailure(-1,null,null);
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                    if (callback != null) {
                        callback.onFailure(errorNo, errorMessage, errorObject);
                    }

                }
            });
        }
    }
}
