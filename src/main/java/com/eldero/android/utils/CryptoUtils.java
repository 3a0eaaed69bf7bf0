package com.eldero.android.utils;

/**
 * Encryption of a whole request payload with the app's secret, in the services' AES form ({@link AesUtil}).
 */
public class CryptoUtils {

    public static String encrypt(String key, String text) throws Exception {
        String cipher = AesUtil.encrypt(text, key);
        if (text != null && cipher.isEmpty()) {
            throw new IllegalStateException("encrypt failed");
        }
        return cipher;
    }
}
