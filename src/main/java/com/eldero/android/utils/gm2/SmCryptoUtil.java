/*
 * Converts between hex strings and SM2 ciphertext in C1C3C2 order, using HexUtils, SM2KeyHelper
 * and SM2Helper from this package. Both conversion methods swallow exceptions and return null.
 * main runs one decryption and one encryption and prints both results.
 */
package com.eldero.android.utils.gm2;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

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
            // The hex must decode to a point encoding that CURVE.decodePoint accepts.
            byte[] publicKeyBytes = HexUtils.hexString2Bytes(publicKey);
            ECPublicKeyParameters publicKeyParameters = SM2KeyHelper.buildECPublicKeyParameters(publicKeyBytes);
            // The mode must match whatever decrypts the result, or the digest check fails there.
            encodeResult = SM2Helper.encrypt(plainText.getBytes(StandardCharsets.UTF_8), publicKeyParameters, SM2Engine.Mode.C1C3C2);
            return HexUtils.bytes2HexString(encodeResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null return means that some step above threw.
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
            byte[] privateBytes = HexUtils.hexString2Bytes(privateKey);
            // The hex bytes are taken as the unsigned scalar d.
            ECPrivateKeyParameters privateKeyParameters = SM2KeyHelper.buildECPrivateKeyParameters(privateBytes);
            // Both the ciphertext and the key arrive as hex and are converted to bytes before
            // decryption.
            byte[] decodeResult = SM2Helper.decrypt(HexUtils.hexString2Bytes(text), privateKeyParameters, SM2Engine.Mode.C1C3C2);
            return new String(decodeResult, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each printed line is null when its step fails, because both helpers catch their exceptions.
     */
    public static void main(String[] args) {
        // 密文
        String text = "0483fc09557837d2f84ed5a543e7aebacc2bf2c42fea23b42da673417c666570a4ebf1565961137d82872802bf5d425295b6ef8e78d35fa61e8626b9d82bb8313068a20bcfb54c557f3a6458ca7e89fbd85c4d63ae7531ca20b6f351ad6be904768276a72a80bf4715a23d68ef35d9e2b30336b4c54d9faf0d8d23df4ee4ef0a27";
        // Prints null unless the key hex parses and the ciphertext decrypts under it.
        System.out.println(sm2Decode(text, "YOUR_SM2_PRIVATE_KEY_HEX"));

        String test = "04027eccd1d4dd192bdc28d408e7ff4d59a825a0de31480cab215f34a7fc1395bf03a900b1f4d85188328da24e399e8d1ea183233b143b719230dc64d77de77f96";

        // The printed ciphertext differs on every run because encryption is randomised.
        System.out.println(sm2Encode("您好", test));
    }

}
