/*
 * Stores, reads and wipes string values in one private SharedPreferences file under keys the
 * caller picks. Each method quietly does nothing when the Context is null; getParam instead
 * returns the given default. Writes use commit, so the value is on disk before the call returns.
 */
package com.quaralia.crash.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class EpointSPUtils {
    /**
     * All three methods open this same file, so clear() also wipes every key that setParam wrote.
     */
    private static final String FILE_NAME = "epoint_crash_data";

    /**
     * 保存数据到sp中
     *
     * @param context
     * @param key
     * @param defaultData
     */
    public static void setParam(Context context, String key, String defaultData) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(key, defaultData);
        // commit writes synchronously on the calling thread, so a getParam right after this call
        // sees the new value.
        editor.commit();
    }

    /**
     * 从sp中读取指定的数据
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context context, String key,
                                  String defaultObject) {
        if (context == null) {
            return defaultObject;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // When the key has never been written, the caller's default comes back unchanged;
        // TriggerUtil relies on this to get its "0" marker.
        return sp.getString(key, defaultObject);
    }

    /**
     * 清空sp存储的所有数据
     *
     * @param ctx
     */
    public static void clear(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences sp =   ctx.getSharedPreferences(EpointSPUtils.FILE_NAME, Context.MODE_PRIVATE);
        // This removes every key in the file, not just one, and commits synchronously like
        // setParam.
        sp.edit().clear().commit();
    }
}
