/*
 * Does SM2 encryption, decryption, signing and verification with keys given as hex strings,
 * turning each key into BouncyCastle parameters on one shared curve domain. Each overload without
 * a key argument reads the default key through defaultKey and then calls the keyed overload.
 * Signing and verifying go through two private helpers, optionally binding a user id through
 * ParametersWithID. encrypt strips the leading point prefix from its output, and decrypt puts it
 * back.
 */
package com.quaralia.sm;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.reflect.ResManager;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2 on curve sm2p256v1 (BouncyCastle). Keys are hex: the public key as an uncompressed point
 * (04...), the private key as the scalar. Cipher text is hex in C1C3C2 order without the leading
 * 04; signatures are SM3withSM2, hex of the DER form. Without a key argument the app's default pair
 * is used (strings sm2_default_public_key / sm2_default_private_key).
 */
public class Sm2Util {
    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN());

    public static String encrypt(String plainText) throws Exception {
        return encrypt(defaultKey("sm2_default_public_key"), plainText);
    }

    public static String encrypt(String publicKey, String plainText) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey(publicKey), new SecureRandom()));
        byte[] in = plainText.getBytes(StandardCharsets.UTF_8);
        String hex = Hex.toHexString(engine.processBlock(in, 0, in.length));
        // The cipher text begins with C1 as an uncompressed point, whose first byte 0x04 shows as
        // "04"; that prefix is cut off here.
        return hex.startsWith("04") ? hex.substring(2) : hex;
    }

    /**
     * Encrypts with the public key; the private key plays no part in SM2 encryption.
     */
    public static String encrypt(String publicKey, String privateKey, String plainText) throws Exception {
        return encrypt(publicKey, plainText);
    }

    public static String decrypt(String cipherText) throws Exception {
        return decrypt(defaultKey("sm2_default_private_key"), cipherText);
    }

    public static String decrypt(String privateKey, String cipherText) throws Exception {
        byte[] data = Hex.decode(cipherText);
        // Puts 0x04 back in front of the decoded bytes, so cipher text in the form encrypt returns
        // decodes as a full C1 point.
        byte[] withPrefix = new byte[data.length + 1];
        withPrefix[0] = 0x04;
        System.arraycopy(data, 0, withPrefix, 1, data.length);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey(privateKey));
        try {
            return new String(engine.processBlock(withPrefix, 0, withPrefix.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // When decoding with the added prefix fails and the input itself began with 0x04, the
            // input already carried its prefix, so it is decoded again as given; any other failure
            // is rethrown.
            if (data[0] != 0x04) {
                throw e;
            }
        }
        return new String(engine.processBlock(data, 0, data.length), StandardCharsets.UTF_8);
    }

    public static String sign(String message) {
        return sign(defaultKey("sm2_default_private_key"), message);
    }

    /**
     * Uses a fresh random source for each signature; with no uid the signer uses the library's
     * default user id, so the signature must be checked with verify rather than verifyWithUid.
     */
    public static String sign(String privateKey, String message) {
        return sign(new ParametersWithRandom(privateKey(privateKey), new SecureRandom()), message);
    }

    public static String signWithUid(byte[] uid, String message) {
        return signWithUid(defaultKey("sm2_default_private_key"), uid, message);
    }

    /**
     * The uid is hashed into the signed digest, so verifyWithUid must be given the same bytes.
     */
    public static String signWithUid(String privateKey, byte[] uid, String message) {
        return sign(new ParametersWithID(new ParametersWithRandom(privateKey(privateKey), new SecureRandom()), uid), message);
    }

    public static boolean verify(String message, String signature) {
        return verify(defaultKey("sm2_default_public_key"), message, signature);
    }

    public static boolean verify(String publicKey, String message, String signature) {
        return verify(publicKey(publicKey), message, signature);
    }

    public static boolean verifyWithUid(byte[] uid, String message, String signature) {
        return verifyWithUid(defaultKey("sm2_default_public_key"), uid, message, signature);
    }

    public static boolean verifyWithUid(String publicKey, byte[] uid, String message, String signature) {
        return verify(new ParametersWithID(publicKey(publicKey), uid), message, signature);
    }

    /**
     * Returns the DER signature as hex, or an empty string when a step inside this helper throws;
     * a malformed key hex fails earlier, in privateKey, and propagates.
     */
    private static String sign(CipherParameters key, String message) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, key);
            byte[] in = message.getBytes(StandardCharsets.UTF_8);
            signer.update(in, 0, in.length);
            return Hex.toHexString(signer.generateSignature());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Any exception while verifying, such as signature hex that is not a DER sequence, yields
     * false rather than propagating.
     */
    private static boolean verify(CipherParameters key, String message, String signature) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, key);
            byte[] in = message.getBytes(StandardCharsets.UTF_8);
            signer.update(in, 0, in.length);
            return signer.verifySignature(Hex.decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private static ECPublicKeyParameters publicKey(String hex) {
        // A 128-digit key is the 64-byte X and Y with no prefix, so "04" is prepended to give the
        // 130-digit uncompressed encoding; a key of any other length is decoded as given.
        String h = hex.length() == 128 ? "04" + hex : hex;
        return new ECPublicKeyParameters(X9.getCurve().decodePoint(Hex.decode(h)), DOMAIN);
    }

    private static ECPrivateKeyParameters privateKey(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(hex, 16), DOMAIN);
    }

    private static String defaultKey(String name) {
        // A non-positive id means ResManager found no such string resource, and an empty string is
        // returned instead of a lookup.
        int id = ResManager.getStringInt(name);
        return id > 0 ? AppContext.getApplication().getString(id) : "";
    }
}
