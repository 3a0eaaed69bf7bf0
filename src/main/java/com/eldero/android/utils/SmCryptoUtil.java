/*
 * Encrypts and decrypts hex strings with SM2 in C1C3C2 order. SM2KeyHelper turns the hex keys into
 * Bouncy Castle parameters, and SM2Helper does the cipher work. Both methods return null on any
 * failure instead of throwing.
 */
package com.eldero.android.utils;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import com.eldero.android.utils.gm2.HexUtils;
import com.eldero.android.utils.gm2.SM2Helper;
import com.eldero.android.utils.gm2.SM2KeyHelper;

import java.nio.charset.StandardCharsets;

/**
 * SM2加解密算法工具类
 */
public class SmCryptoUtil {

    /**
     * 加密
     * @param plainText 待加密的文本
     * @param publicKey 16进制公钥
     * @return 加密后的16进制字符串
     */
    public static String sm2Encode(String plainText, String publicKey) {
        byte[] encodeResult;
        try {
            // The public key hex must decode to an encoded curve point that SM2KeyHelper can
            // parse.
            byte[] publicKeyBytes = HexUtils.hexString2Bytes(publicKey);
            ECPublicKeyParameters publicKeyParameters = SM2KeyHelper.buildECPublicKeyParameters(publicKeyBytes);
            // Encrypts the UTF-8 bytes of the text. The C1C3C2 ordering must match the decrypting
            // side.
            encodeResult = SM2Helper.encrypt(plainText.getBytes(StandardCharsets.UTF_8), publicKeyParameters, SM2Engine.Mode.C1C3C2);
            return HexUtils.bytes2HexString(encodeResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception has been printed.
        return null;
    }


    /**
     * 解密
     * @param text Hex格式的的加密字节数组
     * @param privateKey 私钥
     * @return 解密出来的字符串
     */
    public static String sm2Decode(String text, String privateKey) {
        try {
            // The private key hex is the raw scalar, which is read as unsigned.
            byte[] privateBytes = HexUtils.hexString2Bytes(privateKey);
            ECPrivateKeyParameters privateKeyParameters = SM2KeyHelper.buildECPrivateKeyParameters(privateBytes);
            byte[] decodeResult = SM2Helper.decrypt(HexUtils.hexString2Bytes(text), privateKeyParameters, SM2Engine.Mode.C1C3C2);
            // Decodes as UTF-8 to mirror the encoding used in sm2Encode.
            return new String(decodeResult, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
