/*
 * Runs SM2, SM3 and SM4 operations for plugin requests, choosing the handler from the
 * case-insensitive "method" argument in invoke. Each handler reads its string arguments, calls the
 * Sm2Util, Sm3Util or Sm4Util form that matches which optional key arguments are non-empty, and
 * replies through the callback with a JsonObject whose "result" property holds the output. The
 * encrypt and decrypt handlers catch exceptions and report onFailure with code -1 when no result
 * was produced. The sign, verify and hash handlers have no catch. The only shared state is
 * resultJson, which each reply replaces.
 */
package com.quaralia.sm.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginAction;
import com.quaralia.sm.Sm2Util;
import com.quaralia.sm.Sm3Util;
import com.quaralia.sm.Sm4Util;
import com.google.gson.JsonObject;

import java.util.Map;

import org.bouncycastle.util.Strings;

/**
 * 国密算法操作-插件处理
 */
public class SmCryptoPlugin extends PluginAction {

    /**
     * Each reply builds a fresh JsonObject and assigns it here. No handler reads the previous
     * value, so nothing carries over between calls.
     */
    private JsonObject resultJson;

    /**
     * Matches "method" ignoring case, so "ENCRYPTsm2" reaches encryptSm2. A null or unknown method
     * goes to dataError. When checkNotNull rejects the map, the method returns before any lookup.
     */
    @Override
    public void invoke(Context context, Map<String, String> args, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(args, callback)) {
            return;
        }
        String method = args.get("method");
        if ("encryptSM2".equalsIgnoreCase(method)) {
            encryptSm2(args, callback);
        } else if ("decryptSM2".equalsIgnoreCase(method)) {
            decryptSm2(args, callback);
        } else if ("signSM2".equalsIgnoreCase(method)) {
            signSm2(args, callback);
        } else if ("verifySignSM2".equalsIgnoreCase(method)) {
            verifySignSm2(args, callback);
        } else if ("encryptSM3".equalsIgnoreCase(method)) {
            encryptSm3(args, callback);
        } else if ("encryptSM4".equalsIgnoreCase(method)) {
            encryptSm4(args, callback);
        } else if ("decryptSM4".equalsIgnoreCase(method)) {
            decryptSm4(args, callback);
        } else {
            dataError(callback);
        }
    }

    /**
     * SM2加密
     *
     * @param args     请求参数
     * @param callback 回调
     */
    public void encryptSm2(Map<String, String> args, ResponseCallback<JsonObject> callback) {
        // The required input is read from "plaintext". If checkNotNull rejects it, nothing further
        // runs here.
        String plaintext = args.get("plaintext");
        if (!checkNotNull(plaintext, callback)) {
            return;
        }
        String pubkey = args.get("pubk");
        String privkey = args.get("prik");
        // Starts as null so that an exception in the try leaves it null, and the finally block
        // then reports failure instead of a result.
        String result = null;
        try {
            // Empty pubk selects the one-argument form even when prik is present, so prik is used
            // only alongside pubk. Pubk without prik selects the two-argument form, and both
            // together select the three-argument form.
            if (TextUtils.isEmpty(pubkey)) {
                result = Sm2Util.encrypt(plaintext);
            } else if (TextUtils.isEmpty(privkey)) {
                result = Sm2Util.encrypt(pubkey, plaintext);
            } else {
                result = Sm2Util.encrypt(pubkey, privkey, plaintext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after the catch, so each outcome, including a thrown
            // exception, produces exactly one callback unless the callback is null.
            if (callback != null) {
                if (result != null) {
                    resultJson = new JsonObject();
                    resultJson.addProperty("result", result);
                    callback.onResponse(resultJson);
                } else {
                    callback.onFailure(-1, "加密失败", null);
                }
            }
        }
    }

    /**
     * SM2解密
     *
     * @param args     请求参数
     * @param callback 回调
     */
    public void decryptSm2(Map<String, String> args, ResponseCallback<JsonObject> callback) {
        String ciphertext = args.get("ciphertext");
        if (!checkNotNull(ciphertext, callback)) {
            return;
        }
        String privkey = args.get("prik");
        String result = null;
        try {
            // A missing or empty prik selects the single-argument decrypt. Otherwise the key is
            // passed in front of the ciphertext.
            if (TextUtils.isEmpty(privkey)) {
                result = Sm2Util.decrypt(ciphertext);
            } else {
                result = Sm2Util.decrypt(privkey, ciphertext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback != null) {
                if (result != null) {
                    resultJson = new JsonObject();
                    resultJson.addProperty("result", result);
                    callback.onResponse(resultJson);
                } else {
                    callback.onFailure(-1, "解密失败", null);
                }
            }
        }
    }

    /**
     * SM2签名
     *
     * @param args     请求参数
     * @param callback 回调
     */
    public void signSm2(Map<String, String> args, ResponseCallback<JsonObject> callback) {
        // Signing reads the message from "plaintext", the same key the encrypt handlers use.
        String message = args.get("plaintext");
        if (!checkNotNull(message, callback)) {
            return;
        }
        String privkey = args.get("prik");
        String uid = args.get("uid");
        String signData;
        // The four branches cover each combination of empty and non-empty prik and uid. A uid is
        // passed as its UTF-8 bytes from BouncyCastle's Strings.
        if (TextUtils.isEmpty(privkey) && TextUtils.isEmpty(uid)) {
            signData = Sm2Util.sign(message);
        } else if (TextUtils.isEmpty(privkey) && !TextUtils.isEmpty(uid)) {
            signData = Sm2Util.signWithUid(Strings.toUTF8ByteArray(uid), message);
        } else if (!TextUtils.isEmpty(privkey) && TextUtils.isEmpty(uid)) {
            signData = Sm2Util.sign(privkey, message);
        } else {
            signData = Sm2Util.signWithUid(privkey, Strings.toUTF8ByteArray(uid), message);
        }
        // No try surrounds the Sm2Util calls above, so an exception they throw leaves this method
        // before any callback is made.
        resultJson = new JsonObject();
        resultJson.addProperty("result", signData);
        if (callback != null) {
            callback.onResponse(resultJson);
        }
    }

    /**
     * SM2验签
     *
     * @param args     请求参数
     * @param callback 回调
     */
    public void verifySignSm2(Map<String, String> args, ResponseCallback<JsonObject> callback) {
        String message = args.get("plaintext");
        String signData = args.get("sign");
        // Uses TextUtils.isEmpty instead of checkNotNull, so an empty sign or message is sent to
        // dataError just like a missing one.
        if (TextUtils.isEmpty(signData) || TextUtils.isEmpty(message)) {
            dataError(callback);
            return;
        }
        boolean verifyResult;
        String pubkey = args.get("pubk");
        String uid = args.get("uid");
        // Uses the same four-way choice as signing, with pubk in place of prik.
        if (TextUtils.isEmpty(pubkey) && TextUtils.isEmpty(uid)) {
            verifyResult = Sm2Util.verify(message, signData);
        } else if (TextUtils.isEmpty(pubkey) && !TextUtils.isEmpty(uid)) {
            verifyResult = Sm2Util.verifyWithUid(Strings.toUTF8ByteArray(uid), message, signData);
        } else if (!TextUtils.isEmpty(pubkey) && TextUtils.isEmpty(uid)) {
            verifyResult = Sm2Util.verify(pubkey, message, signData);
        } else {
            verifyResult = Sm2Util.verifyWithUid(pubkey, Strings.toUTF8ByteArray(uid), message, signData);
        }
        resultJson = new JsonObject();
        // The boolean is sent as the string "1" or "0", not as a JSON boolean.
        resultJson.addProperty("result", verifyResult ? "1" : "0");
        if (callback != null) {
            callback.onResponse(resultJson);
        }
    }

    /**
     * SM3加密
     *
     * @param args     请求参数
     * @param callback 回调
     */
    public void encryptSm3(Map<String, String> args, ResponseCallback<JsonObject> callback) {
        String plaintext = args.get("plaintext");
        if (!checkNotNull(plaintext, callback)) {
            return;
        }
        // The reply object is created before hashing. If Sm3Util.hash throws, no callback is made.
        resultJson = new JsonObject();
        String encodeResult = Sm3Util.hash(plaintext);
        resultJson.addProperty("result", encodeResult);
        if (callback != null) {
            callback.onResponse(resultJson);
        }
    }

    /**
     * SM4加密
     *
     * @param args     请求参数
     * @param callback 回调
     */
    public void encryptSm4(Map<String, String> args, ResponseCallback<JsonObject> callback) {
        String plaintext = args.get("plaintext");
        if (!checkNotNull(plaintext, callback)) {
            return;
        }
        String key = args.get("key");
        String iv = args.get("iv");
        String result = null;
        try {
            // All four branches reduce to passing key or "" and iv or "", so a null or empty key
            // and iv reach Sm4Util as empty strings.
            if (TextUtils.isEmpty(key) && TextUtils.isEmpty(iv)) {
                result = Sm4Util.encrypt(plaintext, "", "");
            } else if (!TextUtils.isEmpty(key) && TextUtils.isEmpty(iv)) {
                result = Sm4Util.encrypt(plaintext, key, "");
            } else if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv)) {
                result = Sm4Util.encrypt(plaintext, "", iv);
            } else {
                result = Sm4Util.encrypt(plaintext, key, iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback != null) {
                if (result != null) {
                    resultJson = new JsonObject();
                    resultJson.addProperty("result", result);
                    callback.onResponse(resultJson);
                } else {
                    callback.onFailure(-1, "加密失败", null);
                }
            }
        }
    }

    /**
     * SM4解密
     *
     * @param args     请求参数
     * @param callback 回调
     */
    public void decryptSm4(Map<String, String> args, ResponseCallback<JsonObject> callback) {
        String ciphertext = args.get("ciphertext");
        if (!checkNotNull(ciphertext, callback)) {
            return;
        }
        String key = args.get("key");
        String iv = args.get("iv");
        String result = null;
        try {
            if (TextUtils.isEmpty(key) && TextUtils.isEmpty(iv)) {
                // Mirrors encryptSm4: a null or empty key or iv is passed to Sm4Util.decrypt as
                // "".
                result = Sm4Util.decrypt(ciphertext, "", "");
            } else if (!TextUtils.isEmpty(key) && TextUtils.isEmpty(iv)) {
                result = Sm4Util.decrypt(ciphertext, key, "");
            } else if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv)) {
                result = Sm4Util.decrypt(ciphertext, "", iv);
            } else {
                result = Sm4Util.decrypt(ciphertext, key, iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback != null) {
                if (result != null) {
                    resultJson = new JsonObject();
                    resultJson.addProperty("result", result);
                    callback.onResponse(resultJson);
                } else {
                    callback.onFailure(-1, "解密失败", null);
                }
            }
        }
    }
}
