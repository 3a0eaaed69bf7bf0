package com.quaralia.core.util.reflect;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectUtil {

    /**
     * The value of a static field of a class given by name; null when either is missing.
     */
    public static Object getField(String className, String fieldName) {
        try {
            Field f = Class.forName(className).getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
