package com.quaralia.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for MMKV: on a device MMKV's native library keeps the key/value files; the JVM host
 * cannot load an Android native library, so this shadow keeps each store (by id) in memory for the run.
 * Registered in robolectric.properties.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<String, Map<String, Object>> STORES = new HashMap<>();
    private static String rootDir;

    @RealObject
    private MMKV realObject;
    private Map<String, Object> values;

    @Implementation
    protected static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    @Implementation
    protected static MMKV mmkvWithID(String id, int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, (long) id.hashCode()));
        ShadowMMKV shadow = org.robolectric.shadow.api.Shadow.extract(kv);
        shadow.values = STORES.computeIfAbsent(id, k -> new HashMap<>());
        return kv;
    }

    @Implementation
    protected boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected String decodeString(String key) {
        return decodeString(key, null);
    }

    @Implementation
    protected String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        values.remove(key);
        return realObject;
    }

    @Resetter
    public static void reset() {
        // Objects like ConfigStorage keep their MMKV for the JVM's life: empty the stores, keep them.
        for (Map<String, Object> store : STORES.values()) {
            store.clear();
        }
    }
}
