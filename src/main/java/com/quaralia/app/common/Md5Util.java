/*
 * Computes a file's MD5 as a 32-character lowercase hex string. The file is memory-mapped into one
 * shared MessageDigest, and the digest bytes are converted nibble by nibble.
 */
package com.quaralia.app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件 MD5 计算工具
 */
public class Md5Util {

    protected static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Shared by all callers, which is why fileMd5 is synchronized. digest() also resets it for the
     * next file.
     */
    protected static MessageDigest md5Digest;


    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized String fileMd5(File f) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, f.length());
            md5Digest.update(byteBuffer);
        } catch (Exception e) {
            // Any failure, including a missing file, is rethrown as an unchecked exception, and
            // the stream is still closed in finally.
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return toHexString(md5Digest.digest());
    }

    /**
     * 将字节数组转换为十六进制
     *
     * @return 转换的string
     */
    private static String toHexString(byte[] bytes, int offset, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset, m = len + offset; i < m; i++) {
            appendHexByte(bytes[i], sb);
        }

        return sb.toString();
    }

    /**
     * 将字节数组转换为十六进制
     *
     * @return 转换的string
     */
    private static String toHexString(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    /**
     * 将字节添加到Stringbuilder
     */
    private static void appendHexByte(byte b, StringBuilder sb) {
        // Masking drops the sign bits: 0x3c gives '3' then 'c', and -1 gives 'f' then 'f'.
        char c1 = hexDigits[(b & 0xf0) >> 4];
        char c2 = hexDigits[b & 0xf];
        sb.append(c1);
        sb.append(c2);
    }
}
