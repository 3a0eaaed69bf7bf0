package com.eldero.android.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Eldero SDK's utilities library (not served by any registry): a named key/value store of the app
 * (its shared preferences of that name).
 */
public final class SPUtils {
    private final SharedPreferences preferences;

    private SPUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SPUtils init(String name) {
        return new SPUtils(UtilsInit.getApp().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The value of the key, "" when none is kept. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
