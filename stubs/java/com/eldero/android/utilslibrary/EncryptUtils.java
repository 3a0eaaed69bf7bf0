package com.eldero.android.utilslibrary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the Eldero SDK's utilities library (not served by any registry): digests. */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    /** The MD5 of the text's UTF-8 bytes as upper-case hex ("" for null). */
    public static String encryptMD5ToString(String data) {
        if (data == null) return "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
