/*
 * Wraps Bouncy Castle's SM2Engine and SM2Signer. Encryption uses a public key plus a fresh
 * SecureRandom, decryption uses the private key, and signing and verification take an optional
 * user ID. Signing returns an SM2SignResult filled from the DER signature. Verification rebuilds
 * DER from that result's r and s using the curve order SM2_ECC_N, so the two methods round-trip
 * through SM2SignResult. Each call builds its own engine or signer, so calls share no cipher
 * state.
 */
package com.eldero.android.utils.gm2;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Security;

public class SM2Helper {

    static {
        // Registers the provider when the class loads. addProvider leaves the list unchanged if a
        // provider with the same name is already installed.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 加密
     *
     * @param publicKeyParameters 公钥
     * @param cipherMode          C1C2C3拼接模式
     * @return 密文数据
     */
    public static byte[] encrypt(byte[] source, ECPublicKeyParameters publicKeyParameters, SM2Engine.Mode cipherMode) throws Exception {
        SM2Engine cipher = new SM2Engine(cipherMode);
        // SM2 encryption draws a fresh ephemeral value on every call, so encrypting the same
        // source twice yields different ciphertexts.
        ParametersWithRandom parametersWithRandom = new ParametersWithRandom(publicKeyParameters, new SecureRandom());
        cipher.init(true, parametersWithRandom);
        // The output is longer than source: it holds the C1 point and the C3 digest in addition to
        // C2, which is the same length as source.
        return cipher.processBlock(source, 0, source.length);
    }

    /**
     * 解密
     *
     * @param cipherData         待解密数据
     * @param privateKeyParameters 私钥
     * @param cipherMode         C1C2C3拼接模式
     * @return 解密后数据
     */
    public static byte[] decrypt(byte[] cipherData, ECPrivateKeyParameters privateKeyParameters, SM2Engine.Mode cipherMode) throws Exception {
        SM2Engine cipher = new SM2Engine(cipherMode);
        // Decryption needs no randomness. processBlock throws if the embedded digest does not
        // match, which covers a wrong key or a wrong mode.
        cipher.init(false, privateKeyParameters);
        return cipher.processBlock(cipherData, 0, cipherData.length);
    }

    /**
     * 签名
     *
     * @param source              原文数据
     * @param privateKeyParameters 私钥
     * @param userId              业务信息
     * @return 签名结果
     */
    public static SM2SignResult sign(byte[] source, ECPrivateKeyParameters privateKeyParameters, byte[] userId) throws Exception {
        SM2Signer signer = new SM2Signer();

        CipherParameters parameters;
        // A null or empty userId skips ParametersWithID, so SM2Signer uses its default ID. A
        // verifier must make the same choice for the signature to check out.
        if (userId != null && userId.length > 0) {
            parameters = new ParametersWithID(privateKeyParameters, userId);
        } else {
            parameters = privateKeyParameters;
        }

        signer.init(true, parameters);
        signer.update(source, 0, source.length);
        // The signature comes out DER-encoded and is split by SM2SignResult.decodeStandardDSA.
        byte[] sig = signer.generateSignature();
        SM2SignResult sm2SignResult = new SM2SignResult();
        sm2SignResult.decodeStandardDSA(sig);
        return sm2SignResult;
    }

    /**
     * 验签
     *
     * @param source              原文数据
     * @param publicKeyParameters 公钥
     * @param userId              业务信息
     * @return true - 验签成功，false - 验签失败
     */
    public static boolean verifySign(byte[] source, SM2SignResult sm2SignResult, ECPublicKeyParameters publicKeyParameters, byte[] userId) throws Exception {
        // Signum 1 reads the stored bytes as unsigned, so a leading byte with its high bit set
        // does not turn r or s negative.
        BigInteger signR = new BigInteger(1, sm2SignResult.getSignR());
        BigInteger signS = new BigInteger(1, sm2SignResult.getSignS());

        byte[] sig = StandardDSAEncoding.INSTANCE.encode(SM2Constants.SM2_ECC_N, signR, signS);

        SM2Signer signer = new SM2Signer();
        CipherParameters parameters;
        if (userId != null && userId.length > 0) {
            parameters = new ParametersWithID(publicKeyParameters, userId);
        } else {
            parameters = publicKeyParameters;
        }

        signer.init(false, parameters);
        signer.update(source, 0, source.length);
        // A mismatch returns false rather than throwing.
        return signer.verifySignature(sig);
    }

}
