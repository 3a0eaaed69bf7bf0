/*
 * Answers three callback-style plugin methods. updateUserInfo fetches user info through the
 * contact provider's serverOperation route, stores it as a JSON string via ICommonInfoProvider and
 * posts an EventBus message before replying. changeAppState forwards an application guid and an
 * added flag as an EventBus message. getHeaderInfo replies at once with signed client parameters
 * and version info. These branches call the callback without null checks, so a callback must be
 * supplied.
 */
package com.quaralia.app.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.ClientInfoBuilder;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调类插件操作：更新用户信息、变更应用状态、获取请求头信息
 */
public class UserInfoPluginAction extends PluginAction {

    @Override
    public void invoke(Context context, Map<String, String> param, final ResponseCallback<JsonObject> callback) {

        if (!checkNotNull(param, callback)) {
            return;
        }

        String method = param.get("method");

        if ("updateUserInfo".equalsIgnoreCase(method)) {
            loadUserInfo(context, callback);

        } else if ("changeAppState".equalsIgnoreCase(method)) {
            changeAppState(param, callback);

        } else if ("getHeaderInfo".equalsIgnoreCase(method)) {
            fetchHeaderInfo(callback);
        } else {
            dataError(callback);
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(Context context, ResponseCallback<JsonObject> callback) {

        // The request is getuserinfo_v8 with photourl_optimize set to "1"; the map is sized for
        // these two entries.
        Map<String, String> p = new HashMap<>(2);
        p.put("method", "getuserinfo_v8");
        p.put("photourl_optimize", "1");

        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", p, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                handleUserInfo(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorInfo) {
                // Failures from the contact provider are passed through unchanged.
                callback.onFailure(errorCode, errorMessage, errorInfo);
            }

            public void handleUserInfo(JsonObject userInfo) {
                // A null response skips the cookie update and the event, but is still passed to
                // the callback.
                if (userInfo != null) {
                    String str = userInfo.toString();
                    ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
                    // The whole user info object, serialized with toString, is stored via
                    // setCookie before the event is posted, so listeners of that event see the
                    // updated value.
                    provider.setCookie(str);
                    EventBus.getDefault().post(new EventMessage(28673));
                }
                callback.onResponse(userInfo);
            }
        });
    }

    private void changeAppState(Map<String, String> param, ResponseCallback<JsonObject> callback) {

        String added = param.get("added");
        String applicationGuid = param.get("applicationguid");
        // Both values must be non-empty; otherwise dataError is reported and no event is posted.
        // The added value is forwarded as given, not parsed.
        if (!TextUtils.isEmpty(added) && !TextUtils.isEmpty(applicationGuid)) {
            Map<String, Object> value = new HashMap<>(2);
            value.put("applicationguid", applicationGuid);
            value.put("added", added);
            EventBus.getDefault().post(new EventMessage(3271, value));
            // An empty JSON object is returned as acknowledgement once the event has been posted.
            callback.onResponse(new JsonObject());
        } else {
            dataError(callback);
        }
    }

    private void fetchHeaderInfo(ResponseCallback<JsonObject> callback) {
        JsonObject result = new JsonObject();
        // Both header values are built synchronously and returned together under usertoken and
        // mobileframe.
        result.addProperty("usertoken", ClientInfoBuilder.INSTANCE.buildSignedParams());
        result.addProperty("mobileframe", ClientInfoBuilder.INSTANCE.buildVersionInfo());
        callback.onResponse(result);
    }

}
