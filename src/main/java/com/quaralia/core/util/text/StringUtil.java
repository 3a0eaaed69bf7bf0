/*
 * Converts loosely typed values and strings: lenient int parsing with a fallback, a numeric-format
 * test, zero padding, stripping a repeated token and UTF-8 percent-encoding; the methods share no
 * state.
 */
package com.quaralia.core.util.text;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * String conversions.
 */
public class StringUtil {

    public static int toInt(Object value) {
        return toIntWithDefault(value, 0);
    }

    public static int toInt(Object value, int defaultValue) {
        return toIntWithDefault(value, defaultValue);
    }

    /**
     * Parses the value's text as an int ("12", " 12 ", "12.0"); anything else gives defaultValue.
     */
    public static int toIntWithDefault(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String s = value.toString().trim();
        if (s.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Text such as "12.0" fails parseInt and lands here; the cast truncates toward zero,
            // so "-3.7" gives -3.
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static boolean isNumeric(String s) {
        // Needs digits with an optional minus and fraction: "-12.5" passes, while "+1", ".5" and
        // "1e3" fail.
        return !TextUtils.isEmpty(s) && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static String padTwoDigits(int value) {
        // Only 0 to 9 get a leading zero: 7 gives "07", and -3 stays "-3".
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * Removes every leading and trailing repetition of token: ("##fff", "#") gives "fff".
     */
    public static String trimRepeated(String s, String token) {
        // With an empty token startsWith always holds and substring never shortens s, so the loops
        // below would never end.
        if (s == null || TextUtils.isEmpty(token)) {
            return s;
        }
        while (s.startsWith(token)) {
            s = s.substring(token.length());
        }
        while (s.endsWith(token)) {
            s = s.substring(0, s.length() - token.length());
        }
        return s;
    }

    /**
     * Percent-encodes (UTF-8) every character outside ASCII and leaves the rest as is, so an URL
     * with Chinese text can be loaded.
     */
    public static String encodeNonAscii(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            // codePointAt joins a surrogate pair, so an emoji encodes as one four-byte UTF-8
            // sequence.
            int cp = s.codePointAt(i);
            if (cp < 0x80) {
                sb.append((char) cp);
            } else {
                for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    // Masking turns the signed byte into 0 to 255 for two hex digits, so U+00E9
                    // becomes "%C3%A9".
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
