package com.eldero.android.utils;

/**
 * Encryption of a whole request payload with the app's secret, and decryption of an answer's, in the services' AES
 * form ({@link AesUtil}).
 */
public class CryptoUtils {

    public static String encrypt(String key, String text) throws Exception {
        String cipher = AesUtil.encrypt(text, key);
        if (text != null && cipher.isEmpty()) {
            throw new IllegalStateException("encrypt failed");
        }
        return cipher;
    }

    public static String decrypt(String key, String cipher) throws Exception {
        String text = AesUtil.decrypt(cipher, key);
        if (text == null) {
            throw new IllegalStateException("decrypt failed");
        }
        return text;
    }
}
