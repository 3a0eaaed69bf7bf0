package com.eldero.android.utilslibrary;

/** Stand-in for the Eldero SDK's utilities library (not served by any registry): text checks. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Null, empty or only white space. */
    public static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }
}
