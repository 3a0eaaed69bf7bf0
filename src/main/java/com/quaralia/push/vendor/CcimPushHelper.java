/*
 * Bridges push setup to the plugin route ccim.provider.localOperation when the ccim channel is
 * enabled, sending a method name and its arguments as a string map. uploadPushToken sends the
 * token. If the plugin reports failure, it hands a value to a push token manager found by
 * reflection, choosing the value by the device maker RomChecker detects. fetchImei asks the plugin
 * for an IMEI and, on failure, reads one through a reflected utility. When the channel is
 * disabled, neither method dispatches anything or calls back.
 */
package com.quaralia.push.vendor;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.PushChannelManager;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CcimPushHelper {

    public static void uploadPushToken(Context context, String token) {
        if (PushChannelManager.getInstance().isChannelEnabled("ccim")) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("method", "setPushToken");
            dataMap.put("token", token);

            // The response is cast to JsonObject, so the route must answer with one; the success
            // result goes to an empty handler.
            PluginRouter.getInstance().dispatch(context, "ccim.provider.localOperation", dataMap, new ResponseCallback() {
                @Override
                public void onResponse(Object rawData) {
                    JsonObject result = (JsonObject) rawData;
                    handleResult(result);
                }

                @Override
                public void onFailure(int code, String errorMsg, JsonObject rawData) {
                    // Only a failed dispatch triggers the local reflection fallback.
                    dispatchPushToken(context, token);
                }

                public void handleResult(JsonObject result) {
                }
            });
        }
    }

    public static void fetchImei(Context context, ResponseCallback<String> callback) {
        if (PushChannelManager.getInstance().isChannelEnabled("ccim")) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("method", "getImei");
            PluginRouter.getInstance().dispatch(context, "ccim.provider.localOperation", dataMap, new ResponseCallback() {
                @Override
                public void onResponse(Object data) {
                    JsonObject json = (JsonObject) data;
                    handleResult(json);
                }

                public void handleResult(JsonObject result) {
                    // A success without an imei field ends without calling the callback at all.
                    if (callback != null && result != null && result.has("imei")) {
                        callback.onResponse(result.get("imei").getAsString());
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg, JsonObject data) {
                    if (callback != null) {
                        // The fallback hands back an empty string when the reflected lookup fails.
                        callback.onResponse(readImei(context));
                    }
                }
            });
        }
    }

    private static void dispatchPushToken(Context context, String token) {
        // Huawei devices get the push token itself; this includes Honor devices below Magic OS 6
        // as RomChecker counts them. Xiaomi and Meizu devices get the IMEI instead, and other
        // makers get nothing.
        if (RomChecker.isHuawei()) {
            invokeSetToken(token);
        } else if (RomChecker.isXiaomi()) {
            invokeSetToken(readImei(context));
        } else if (RomChecker.isMeizu()) {
            invokeSetToken(readImei(context));
        }
    }

    private static void invokeSetToken(String token) {
        try {
            // 通过反射调用 PushTokenManager.setToken
            Class pushTokenManagerClass = Class.forName("com.kook.libs.utils.sys.PushTokenManager");
            Method setTokenMethod = pushTokenManagerClass.getDeclaredMethod("setToken", String.class);
            // setToken is invoked as a static method, hence the null target; any reflection
            // failure is logged and the value is dropped.
            setTokenMethod.invoke(null, token);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static String readImei(Context context) {
        try {
            Class telephonyUtilsClass = Class.forName("com.kook.libs.utils.TelephonyUtil");
            Method getImeiMethod = telephonyUtilsClass.getDeclaredMethod("getImei", Context.class);
            Object imei = getImeiMethod.invoke(null, context);
            return imei.toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught reflection errors, so callers get an empty string
        // rather than an exception.
        return "";
    }
}
