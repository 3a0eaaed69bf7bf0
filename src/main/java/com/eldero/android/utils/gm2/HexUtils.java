/*
 * Converts between hex text and byte arrays, two hex digits per byte, and writes lowercase digits
 * on output.
 */
package com.eldero.android.utils.gm2;

/**
 * Hex text and byte arrays, two hex digits a byte.
 */
public class HexUtils {

    public static byte[] hexString2Bytes(String hex) {
        // Odd lengths are rejected before parsing; a pair that is not hex makes Integer.parseInt
        // throw NumberFormatException. For example, "0aFF" gives {0x0A, (byte) 0xFF}.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex text of odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xF undoes sign extension: byte 0xFF is -1, and -1 >> 4 is still -1, so the
            // mask is what turns it into 15 and the output "ff".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
