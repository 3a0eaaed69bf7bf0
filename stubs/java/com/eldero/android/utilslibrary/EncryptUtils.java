package com.eldero.android.utilslibrary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the Eldero SDK's utilities library (not served by any registry): digests, RSA decryption. */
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

    /**
     * The text of Base64 RSA cipher text (PKCS#1 padding, one block per key length) decrypted with a Base64 PKCS#8
     * private key; null when it cannot be.
     */
    public static String decryptRSA(String base64Data, String base64PrivateKey) {
        try {
            java.security.PrivateKey key = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getMimeDecoder().decode(base64PrivateKey)));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            byte[] data = java.util.Base64.getMimeDecoder().decode(base64Data);
            int block = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
