/*
 * Keeps gesture hashes in one private SharedPreferences file behind a single shared instance,
 * keyed by the per-account key the caller passes.
 */
package com.quaralia.ui.component.lockpattern.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本机保存的手势（按账号的键保存手势摘要）
 */
public class GestureStore {

    private static GestureStore instance;
    private final SharedPreferences preferences;

    private GestureStore(Context context) {
        // Uses the application context, so the long-lived instance holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences("frm_gesture_store", Context.MODE_PRIVATE);
    }

    public static synchronized GestureStore getInstance(Context context) {
        if (instance == null) {
            instance = new GestureStore(context);
        }
        return instance;
    }

    public String getPattern(String key) {
        // Returns null when nothing is saved under the key.
        return preferences.getString(key, null);
    }

    public void put(String key, String pattern) {
        // apply writes to disk in the background: the value reads back at once through these
        // preferences but may not be on disk yet.
        preferences.edit().putString(key, pattern).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
