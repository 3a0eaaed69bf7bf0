package com.meizu.cloud.pushsdk;

import android.content.Context;

/** Stand-in for Meizu push (vendor push, not served): alias and switch settings, kept locally. */
public class PushManager {

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        prefs(context).putString("alias:" + pushId, alias).apply();
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType, boolean switcher) {
        prefs(context).putBoolean("switch:" + pushId + ":" + pushType, switcher).apply();
    }

    private static android.content.SharedPreferences.Editor prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mzpush_stand_in", Context.MODE_PRIVATE).edit();
    }
}
