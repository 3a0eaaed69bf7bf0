package com.quaralia.core.util.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.reflect.ResManager;

import java.security.SecureRandom;

/**
 * The app's keys: the AES key and IV shared with the server (string resources security_aes_key and
 * security_aes_iv), and the local database key, made at random on first use and kept on the device.
 */
public class KeyProvider {
    public static String aesKey = string("security_aes_key");
    public static String aesIv = string("security_aes_iv");

    private static String sqliteKey;

    public static synchronized String getSqliteKey() {
        if (sqliteKey == null) {
            SharedPreferences sp = AppContext.getApplication().getSharedPreferences("frame_keys", Context.MODE_PRIVATE);
            sqliteKey = sp.getString("sqlite_key", null);
            if (sqliteKey == null) {
                byte[] b = new byte[24];
                new SecureRandom().nextBytes(b);
                sqliteKey = Base64.encodeToString(b, Base64.NO_WRAP);
                sp.edit().putString("sqlite_key", sqliteKey).apply();
            }
        }
        return sqliteKey;
    }

    private static String string(String name) {
        int id = ResManager.getStringInt(name);
        return id > 0 ? AppContext.getApplication().getString(id) : "";
    }
}
