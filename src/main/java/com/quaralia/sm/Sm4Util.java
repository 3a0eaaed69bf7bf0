/*
 * Encrypts and decrypts text with SM4 through one shared run method, which chooses the mode by
 * whether an IV is given and turns the key and IV strings into 16 bytes each.
 */
package com.quaralia.sm;

import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.reflect.ResManager;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * SM4 with PKCS#7 padding (BouncyCastle): CBC when an IV is given, else ECB. Keys and IVs are 16
 * bytes, as 32 hex digits or 16 characters; an empty key is the app's default
 * (string sm4_default_key). Cipher text is lower-case hex.
 */
public class Sm4Util {

    public static String encrypt(String plainText, String key, String iv) throws Exception {
        byte[] out = run(true, plainText.getBytes(StandardCharsets.UTF_8), key, iv);
        return Hex.toHexString(out);
    }

    public static String decrypt(String cipherText, String key, String iv) throws Exception {
        return new String(run(false, Hex.decode(cipherText), key, iv), StandardCharsets.UTF_8);
    }

    private static byte[] run(boolean encrypt, byte[] in, String key, String iv) throws Exception {
        KeyParameter k = new KeyParameter(bytes16(TextUtils.isEmpty(key) ? defaultKey() : key));
        BufferedBlockCipher cipher;
        if (TextUtils.isEmpty(iv)) {
            cipher = new PaddedBufferedBlockCipher(new SM4Engine());
            cipher.init(encrypt, k);
        } else {
            cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()));
            cipher.init(encrypt, new ParametersWithIV(k, bytes16(iv)));
        }
        // getOutputSize is an upper bound: PKCS#7 always pads, so encrypting 20 bytes or 16 bytes
        // both give 32; when decrypting, the padding is removed and the buffer ends up longer than
        // the result.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        byte[] result = new byte[n];
        // Copies only the n bytes that were written, dropping the unused tail of the buffer.
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }

    private static byte[] bytes16(String s) {
        // A 32-character all-hex string is always decoded as hex, so such a string is never used
        // as text; any other string gives its UTF-8 bytes, e.g. "abcdefghijklmnop" gives 16 bytes,
        // while 16 characters that include multi-byte ones fail the length check.
        byte[] b = s.length() == 32 && s.matches("[0-9a-fA-F]+") ? Hex.decode(s) : s.getBytes(StandardCharsets.UTF_8);
        if (b.length != 16) {
            throw new IllegalArgumentException("SM4 key and IV are 16 bytes");
        }
        return b;
    }

    private static String defaultKey() {
        int id = ResManager.getStringInt("sm4_default_key");
        return id > 0 ? AppContext.getApplication().getString(id) : "";
    }
}
