/*
 * Computes MD5 digests and renders them as lower-case hex text. The string overloads encode text
 * as UTF-8 and pass the bytes through hashBytes, which digests them and hex-encodes the result.
 * getFileMd5 streams a file in 8 KB chunks into one digest. Each call takes a fresh MessageDigest
 * from md5(), so calls share no digest state.
 */
package com.quaralia.core.util.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashing to hex text.
 */
public class HashUtil {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble is written first, then the low one. Masking with 0xf undoes the sign
            // extension of negative bytes, and forDigit gives lower-case letters, so the byte 0xA3
            // (-93) becomes "a3".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] digest(byte[] data) {
        return md5().digest(data);
    }

    /** MD5 of the text's UTF-8 bytes, lower-case hex. */
    public static String digest(String text) {
        return hash(text);
    }

    public static String hash(String text) {
        // Null text is hashed as zero bytes, so hash(null) equals hash("").
        return hashBytes(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(byte[] data) {
        return hashBytes(data);
    }

    public static String hashString(String text) {
        return hash(text);
    }

    public static String hashBytes(byte[] data) {
        return bytesToHex(digest(data));
    }

    /** MD5 of a file's content, lower-case hex; "" when it cannot be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = md5();
            byte[] buf = new byte[8192];
            int n;
            // Every chunk updates the same digest, so the file never has to fit in memory.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return bytesToHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected; it is wrapped
            // as unchecked so that callers need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
