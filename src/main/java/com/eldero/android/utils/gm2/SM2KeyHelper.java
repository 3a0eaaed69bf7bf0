/*
 * Generates SM2 key pairs on the curve in SM2Constants and rebuilds Bouncy Castle key parameters
 * from raw bytes. Public keys can come from an encoded point or from separate X and Y coordinates,
 * and private keys come from scalar bytes. Every key built here is bound to
 * SM2Constants.DOMAIN_PARAMS, which is what SM2Helper's engines expect.
 */
package com.eldero.android.utils.gm2;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Security;

/**
 * SM2密钥生成工具类
 */
public class SM2KeyHelper {

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 生成SM2密钥对
     *
     * @return 密钥对
     */
    public static SM2KeyPair generateKeyPair() {
        SecureRandom secureRandom = new SecureRandom();
        //初始化生成器
        ECKeyGenerationParameters keyGenerationParameters = new ECKeyGenerationParameters(SM2Constants.DOMAIN_PARAMS, secureRandom);
        ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
        keyPairGenerator.init(keyGenerationParameters);
        //生成密钥对
        AsymmetricCipherKeyPair keyPair = keyPairGenerator.generateKeyPair();

        //转换为国密类型公钥
        ECPublicKeyParameters ecPublicKeyParameters = (ECPublicKeyParameters) keyPair.getPublic();
        //转换为国密类型私钥
        ECPrivateKeyParameters ecPrivateKeyParameters = (ECPrivateKeyParameters) keyPair.getPrivate();
        // X and Y are fixed-length big-endian field encodings. getD().toByteArray() is two's
        // complement, so it may carry an extra leading zero byte or be shorter than the field.
        // buildECPrivateKeyParameters reads it as unsigned and accepts either form.
        // getEncoded(false) gives the uncompressed form, 0x04 followed by X and Y.
        return new SM2KeyPair(ecPublicKeyParameters.getQ().getAffineXCoord().getEncoded(),
                ecPublicKeyParameters.getQ().getAffineYCoord().getEncoded(),
                ecPrivateKeyParameters.getD().toByteArray(),
                ecPublicKeyParameters.getQ().getEncoded(false));
    }

    /**
     * 通过KeyPair构造国密公钥KeyParameter
     *
     * @param sm2KeyPair SM2密钥对
     * @return SM2公钥参数
     */
    public static ECPublicKeyParameters buildECPublicKeyParameters(SM2KeyPair sm2KeyPair) {
        // Rebuilds the point from the stored X and Y, not from the encoded form.
        return buildECPublicKeyParameters(sm2KeyPair.getPublicKeyX(), sm2KeyPair.getPublicKeyY());
    }

    /**
     * 通过公钥来构造国密公钥
     *
     * @param publicKey 公钥
     * @return SM2公钥参数
     */
    public static ECPublicKeyParameters buildECPublicKeyParameters(byte[] publicKey) {
        // decodePoint accepts compressed (02/03 prefix) and uncompressed (04 prefix) encodings and
        // throws IllegalArgumentException on an unrecognised encoding or length.
        ECPoint ecPoint = SM2Constants.CURVE.decodePoint(publicKey);
        return new ECPublicKeyParameters(ecPoint, SM2Constants.DOMAIN_PARAMS);
    }

    /**
     * 通过XY构造国密公钥
     *
     * @param x X坐标
     * @param y Y坐标
     * @return SM2公钥参数
     */
    public static ECPublicKeyParameters buildECPublicKeyParameters(byte[] x, byte[] y) {
        // Both coordinates are read as unsigned big-endian integers.
        ECPoint ecPoint = SM2Constants.CURVE.createPoint(new BigInteger(1, x), new BigInteger(1, y));
        return new ECPublicKeyParameters(ecPoint, SM2Constants.DOMAIN_PARAMS);
    }

    /**
     * 通过密钥来构造国密私钥
     *
     * @param privateKey 私钥
     * @return SM2私钥参数
     */
    public static ECPrivateKeyParameters buildECPrivateKeyParameters(byte[] privateKey) {
        // Signum 1 keeps d positive even when the first byte has its high bit set.
        BigInteger d = new BigInteger(1, privateKey);
        return new ECPrivateKeyParameters(d, SM2Constants.DOMAIN_PARAMS);
    }
}
