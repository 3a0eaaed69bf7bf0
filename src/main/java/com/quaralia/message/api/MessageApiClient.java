/*
 * Builds the request body for each message-service call and hands it to a newly created
 * MessageApi. Each method resolves the base URL from the current MessageConfigManager config and
 * asks AuthManager for a service instance, returning null when that fails. It then packs its
 * arguments, plus the configured channel id where the endpoint needs it, into a Gson JsonObject
 * and passes its string form as the single params field. Callers have to check the result for null
 * before subscribing.
 */
package com.quaralia.message.api;

import android.text.TextUtils;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.message.config.MessageConfigManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MessageApiClient {

    /**
     * 消息地址全路径
     */
    private static String buildBaseUrl() {
        // Read on every call, so a config replaced through MessageConfigManager takes effect on
        // the next request.
        String baseUrl = MessageConfigManager.getInstance().getConfig().messageresturl;
        // Appends a trailing slash so relative endpoint paths are added after the last segment: a
        // configured value of api/v1 becomes api/v1/. Empty or null values are returned unchanged.
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    /**
     * 消息列表
     */
    public static Observable<BaseData<JsonObject>> listFirstMessageEachType() {
        // A new service is created on each call rather than cached, and null here reaches the
        // caller as a null Observable rather than an error.
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // The body is only the channel id, for example {"channelid":"c1"} when the configured id
        // is c1.
        param.addProperty("channelid", MessageConfigManager.getInstance().getConfig().channelid);
        return messageApi.listFirstMessageEachType(param.toString());
    }

    /**
     * 根据type获取消息列表
     */
    public static Observable<BaseData<JsonObject>> listMessageByType(String typeId, int index, int size) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("typeid", typeId);
        // Index and size are sent as JSON numbers without range checks, so limits are whatever the
        // server accepts; index 2 with size 20 gives currentpageindex 2 and pagesize 20.
        param.addProperty("currentpageindex", index);
        param.addProperty("pagesize", size);
        param.addProperty("channelid", MessageConfigManager.getInstance().getConfig().channelid);
        return messageApi.listMessageByType(param.toString());
    }

    /**
     * 设置置顶状态
     */
    public static Observable<BaseData<JsonObject>> setIstop(String typeId, String istop) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("typeid", typeId);
        // istop is sent as a JSON string, not a number, exactly as the caller passes it.
        param.addProperty("istop", istop);
        return messageApi.setIstop(param.toString());
    }

    /**
     * 设置消息已读、未读状态
     */
    public static Observable<BaseData<JsonObject>> setStatus(String messageguid, int status) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("messageguid", messageguid);
        // status goes out as a number, unlike the string flags sent by setIstop and setIsEnable.
        param.addProperty("status", status);
        return messageApi.setStatus(param.toString());
    }

    /**
     * 删除消息列表
     */
    public static Observable<BaseData<JsonObject>> deleteMessages(String[] messageguids) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonArray messageguidsArray = new JsonArray();
        // messageguids must not be null, since the loop dereferences it; an empty array sends an
        // empty list. For example {a, b} produces messageguids [a, b] in the body.
        for (String id : messageguids) {
            messageguidsArray.add(id);
        }
        JsonObject params = new JsonObject();
        params.add("messageguids", messageguidsArray);
        return messageApi.delMessage(params.toString());
    }

    /**
     * 设置是否接收消息通知状态
     */
    public static Observable<BaseData<JsonObject>> setIsEnable(String typeId, String isenable) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("typeid", typeId);
        // isenable travels as a string, and the channel id is added, matching the fields
        // getIsEnable sends.
        param.addProperty("isenable", isenable);
        param.addProperty("channelid", MessageConfigManager.getInstance().getConfig().channelid);
        return messageApi.setIsEnable(param.toString());
    }

    /**
     * 获取是否接收消息通知状态
     */
    public static Observable<BaseData<JsonObject>> getIsEnable(String typeId) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("typeid", typeId);
        param.addProperty("channelid", MessageConfigManager.getInstance().getConfig().channelid);
        return messageApi.getIsEnable(param.toString());
    }

    /**
     * 删除消息
     */
    public static Observable<BaseData<JsonObject>> deleteMessageByType(String typeId) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // Only the type id is sent, with no channel id, unlike the listing calls.
        param.addProperty("typeid", typeId);
        return messageApi.delMessageByType(param.toString());
    }

    /**
     * 获取当前消息状态
     */
    public static Observable<BaseData<JsonObject>> getStatus(String messageguid) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("messageguid", messageguid);
        return messageApi.getStatus(param.toString());
    }

    /**
     * 获取当前人员下的所有类型的消息
     */
    public static Observable<BaseData<JsonObject>> listAllMessageType() {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("channelid", MessageConfigManager.getInstance().getConfig().channelid);
        return messageApi.listAllMessageType(param.toString());
    }

    /**
     * 根据type获取当前人员的消息列表
     */
    public static Observable<BaseData<JsonObject>> listAllMessageByType(String typeId, int index, int size, int status) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("typeid", typeId);
        param.addProperty("currentpageindex", index);
        param.addProperty("pagesize", size);
        param.addProperty("channelid", MessageConfigManager.getInstance().getConfig().channelid);
        // Same paging fields as listMessageByType plus a numeric status filter, all sent without
        // validation.
        param.addProperty("status", status);
        return messageApi.listAllMessageByType(param.toString());
    }

    /**
     * 根据type(消息类别)更新消息列表
     */
    public static Observable<BaseData<JsonObject>> updateAllMessageByType(String typeId, int status) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("typeid", typeId);
        // The status applies to a whole type; no message ids are sent.
        param.addProperty("status", status);
        return messageApi.updateAllMessageByType(param.toString());
    }

    /**
     * 推送Notification需要消息表中的身份怎么生成和ChannelId两个属性
     */
    public static Observable<BaseData<JsonObject>> updateIosDeviceNum(String token) {
        MessageApi messageApi = AuthManager.createService(buildBaseUrl(),
                MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // The username field takes the displayname entry of the common-info provider's extra JSON,
        // and requireService runs on each call, so that provider must be registered before this
        // method is used.
        param.addProperty("username", ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("displayname"));
        param.addProperty("channelid", MessageConfigManager.getInstance().getConfig().channelid);
        // The token is passed through unchanged as devicenumber.
        param.addProperty("devicenumber", token);
        return messageApi.updateIosDeviceNum(param.toString());
    }
}
