/*
 * Looks up resource ids by type and name in the application's own package through
 * Resources.getIdentifier; each typed getter only fixes the type.
 */
package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.util.AppContext;

/**
 * Resource ids of the app's package looked up by type and name; 0 when there is none.
 */
public class ResManager {

    public static int getResourseIdByName(String type, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        Context c = AppContext.getApplication();
        // getIdentifier returns 0 when no resource matches, the same value given above for an
        // empty name.
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int getStringInt(String name) {
        return getResourseIdByName("string", name);
    }

    public static int getMipmapInt(String name) {
        return getResourseIdByName("mipmap", name);
    }

    public static int getColorInt(String name) {
        return getResourseIdByName("color", name);
    }

    public static int getDrawableInt(String name) {
        return getResourseIdByName("drawable", name);
    }

    public static int getIdInt(String name) {
        return getResourseIdByName("id", name);
    }
}
