package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent TPNS's settings (push service, not served): keeps what the app sets; the vendor ("other")
 * token is the one the stand-in registration gave this device.
 */
public class XGPushConfig {
    static final Map<String, Object> SETTINGS = new HashMap<>();

    public static void enableDebug(Context context, boolean debug) {
        SETTINGS.put("debug", debug);
    }

    public static void setHuaweiDebug(boolean debug) {
        SETTINGS.put("huaweiDebug", debug);
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        SETTINGS.put("pullUpOtherApp", enable);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        SETTINGS.put("otherPush", enable);
    }

    public static void enableAutoStart(Context context, boolean enable) {
        SETTINGS.put("autoStart", enable);
    }

    public static void setMiPushAppId(Context context, String value) {
        SETTINGS.put("miAppId", value);
    }

    public static void setMiPushAppKey(Context context, String value) {
        SETTINGS.put("miAppKey", value);
    }

    public static void setMzPushAppId(Context context, String value) {
        SETTINGS.put("mzAppId", value);
    }

    public static void setMzPushAppKey(Context context, String value) {
        SETTINGS.put("mzAppKey", value);
    }

    public static void setOppoPushAppId(Context context, String value) {
        SETTINGS.put("oppoAppId", value);
    }

    public static void setOppoPushAppKey(Context context, String value) {
        SETTINGS.put("oppoAppKey", value);
    }

    /** The vendor channel's token, when other pushes are on and the device is registered; else null. */
    public static String getOtherPushToken(Context context) {
        String token = XGPushManager.prefs(context).getString("token", null);
        return token == null || !Boolean.TRUE.equals(SETTINGS.get("otherPush")) ? null : "vendor-" + token;
    }
}
