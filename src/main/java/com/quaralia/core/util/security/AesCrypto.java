package com.quaralia.core.util.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. encrypt/decrypt work on text under a password: the key is SHA-256 of the
 * device's database key and the password (first 16 bytes), a random IV goes in front of the
 * cipher text, the whole is Base64.
 */
public class AesCrypto {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encryptBytes(byte[] clear, byte[] iv, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(clear);
    }

    public static byte[] decryptBytes(byte[] secret, byte[] iv, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(secret);
    }

    public static String encrypt(String password, String clear) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] secret = encryptBytes(clear.getBytes(StandardCharsets.UTF_8), iv, keyFor(password));
        byte[] out = new byte[iv.length + secret.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(secret, 0, out, iv.length, secret.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String password, String encrypted) throws Exception {
        // the stores (LocalStore, ParamDao) hand a key never written in as "": nothing to decrypt
        if (encrypted.isEmpty()) {
            return "";
        }
        byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
        if (all.length <= 16) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        byte[] iv = Arrays.copyOfRange(all, 0, 16);
        byte[] secret = Arrays.copyOfRange(all, 16, all.length);
        return new String(decryptBytes(secret, iv, keyFor(password)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keyFor(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((KeyProvider.getSqliteKey() + password).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
