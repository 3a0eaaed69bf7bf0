/*
 * Forwards push calls to the plugin route rongy.provider.localOperation when the rongy channel is
 * enabled, as a string map whose method key selects the operation. Both calls are fire-and-forget:
 * success results go to empty handlers, failures are ignored and there is no fallback.
 */
package com.quaralia.push.vendor;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.PushChannelManager;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class RongyPushHelper {
    public static void sendPushToken(Context context, String token) {
        if (PushChannelManager.getInstance().isChannelEnabled("rongy")) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "setPushToken");
            map.put("token", token);
            PluginRouter.getInstance().dispatch(context, "rongy.provider.localOperation", map, new ResponseCallback() {
                @Override
                public void onResponse(Object rawData) {
                    // The response is cast to JsonObject, so a different response type would throw
                    // ClassCastException here.
                    JsonObject result = (JsonObject) rawData;
                    handleResult(result);
                }

                @Override
                public void onFailure(int code, String errorMsg, JsonObject rawData) {
                }

                public void handleResult(JsonObject result) {
                }
            });
        }
    }

    public static void sendNotificationMessage(Context context, String notificationType, String messageContent) {
        if (PushChannelManager.getInstance().isChannelEnabled("rongy")) {
            Map<String, String> dataMap = new HashMap<>();
            // The method name and the notificationtype and mesagecontent keys are sent exactly as
            // spelled, so they must match what the route reads.
            dataMap.put("method", "dealNotificationMessag");
            dataMap.put("notificationtype", notificationType);
            dataMap.put("mesagecontent", messageContent);
            PluginRouter.getInstance().dispatch(context, "rongy.provider.localOperation", dataMap, new ResponseCallback() {
                @Override
                public void onResponse(Object rawData) {
                    JsonObject result = (JsonObject) rawData;
                    handleResult(result);
                }

                @Override
                public void onFailure(int code, String errorMsg, JsonObject rawData) {
                }

                public void handleResult(JsonObject result) {
                }
            });
        }
    }
}
