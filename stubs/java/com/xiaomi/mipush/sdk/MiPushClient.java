package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for Xiaomi MiPush (vendor push, not served): the alias the device is known by, kept locally. */
public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
        context.getApplicationContext().getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).apply();
    }
}
