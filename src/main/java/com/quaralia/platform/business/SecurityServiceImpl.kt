/*
 * Encrypts and decrypts strings according to SecurityParam.securityType. For type 1 it runs AES
 * with a key and IV taken from the first two parameters, passing the cipher text as Base64. For
 * type 2 it sends an encryptSM2 or decryptSM2 request to the "sm.provider.operation" plugin and
 * reads the result from a ResultCallback slot. Any other type, a null param, or too few parameters
 * returns the input unchanged. The format-taking overloads differ from the two-argument ones only
 * in the SM2 branch: there, a key is sent to the plugin only when format is 0.
 */
package com.quaralia.platform.business

import android.text.TextUtils
import android.util.Base64
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.security.AesCrypto
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ISecurityProvider
import com.quaralia.plugin.request.PluginRouter
import java.nio.charset.Charset
import javax.crypto.spec.SecretKeySpec

/**
 * 安全服务实现
 *
 */
class SecurityServiceImpl : ISecurityProvider {

    // Security type 1 is AES (key, IV), type 2 is SM2 through the plugin; format 0 passes the key to the plugin.
    override fun encrypt(clearText: String, securityParam: SecurityParam?): String {
        if (securityParam != null
                && securityParam.securityType == 1
        ) {
            // Type 1 needs at least two entries, key first and IV second; with fewer, the input
            // comes back unchanged.
            val securityParams = securityParam.securityParams
            if (securityParams != null && securityParams.size >= 2) {
                val key = securityParams[0]
                val iv = securityParams[1]
                return encryptAes(clearText, key, iv)
            }
        } else if (securityParam != null
                && securityParam.securityType == 2
        ) {
            val securityParams = securityParam.securityParams
            if (securityParams != null && securityParams.isNotEmpty()) {
                val pubk = securityParams[0]
                // The two-argument form always uses format 0, so a non-empty public key is always
                // sent to the plugin.
                return encryptSm2(clearText, pubk, 0)
            }
        }
        return clearText
    }

    override fun encrypt(clearText: String, securityParam: SecurityParam?, format: Int): String {
        // Format is ignored for AES; only the SM2 branch passes it on.
        if (securityParam != null && securityParam.securityType == 1) {
            val securityParams = securityParam.securityParams
            if (securityParams != null && securityParams.size >= 2) {
                val key = securityParams[0]
                val iv = securityParams[1]
                return encryptAes(clearText, key, iv)
            }
        } else if (securityParam != null && securityParam.securityType == 2) {
            val securityParams = securityParam.securityParams
            if (securityParams != null && securityParams.isNotEmpty()) {
                val pubk = securityParams[0]
                return encryptSm2(clearText, pubk, format)
            }
        }
        return clearText
    }

    override fun decrypt(secretText: String, securityParam: SecurityParam?): String {
        if (securityParam != null
                && securityParam.securityType == 1
        ) {
            val securityParams = securityParam.securityParams
            if (securityParams != null && securityParams.size >= 2) {
                val key = securityParams[0]
                val iv = securityParams[1]
                return decryptAes(secretText, key, iv)
            }
        } else if (securityParam != null
                && securityParam.securityType == 2
        ) {
            val securityParams = securityParam.securityParams
            if (securityParams != null && securityParams.isNotEmpty()) {
                val prik = securityParams[0]
                // The first parameter is used as the private key here, where encrypt uses it as
                // the public key.
                return decryptSm2(secretText, prik, 0)
            }
        }
        return secretText
    }

    override fun decrypt(secretText: String, securityParam: SecurityParam?, format: Int): String {
        if (securityParam != null && securityParam.securityType == 1) {
            val securityParams = securityParam.securityParams
            if (securityParams != null && securityParams.size >= 2) {
                val key = securityParams[0]
                val iv = securityParams[1]
                return decryptAes(secretText, key, iv)
            }
        } else if (securityParam != null && securityParam.securityType == 2) {
            val securityParams = securityParam.securityParams
            if (securityParams != null && securityParams.isNotEmpty()) {
                val prik = securityParams[0]
                return decryptSm2(secretText, prik, format)
            }
        }
        return secretText
    }


    private fun encryptAes(clearText: String, key: String, ivString: String): String {
        // An empty key or IV skips encryption and returns the clear text unchanged.
        if (!TextUtils.isEmpty(ivString) && !TextUtils.isEmpty(key)) {
            try {
                val clearBytes = clearText.toByteArray(Charsets.UTF_8)
                val ivBytes = ivString.toByteArray(Charsets.UTF_8)
                val keyBytes = key.toByteArray(Charsets.UTF_8)
                // The key and IV are the raw UTF-8 bytes of the given strings, not decoded from
                // Base64 or hex.
                val secretKeySpec = SecretKeySpec(keyBytes, "AES")
                val bytes =
                    AesCrypto.encryptBytes(clearBytes, ivBytes, secretKeySpec)
                return Base64.encodeToString(bytes, Base64.NO_WRAP)
            } catch (ignore: Exception) {
                ignore.printStackTrace()
                // A failure gives an empty string, while an empty key or IV gives back the clear
                // text.
                return ""
            }
        }
        return clearText
    }

    private fun decryptAes(secretText: String, key: String, ivString: String): String {
        if (!TextUtils.isEmpty(ivString) && !TextUtils.isEmpty(key)) {
            try {
                // The input is read as Base64 without line breaks, matching what encryptAes
                // produces.
                val clearBytes = Base64.decode(secretText, Base64.NO_WRAP)
                val ivBytes = ivString.toByteArray(Charsets.UTF_8)
                val keyBytes = key.toByteArray(Charsets.UTF_8)
                val secretKeySpec = SecretKeySpec(keyBytes, "AES")
                val bytes =
                    AesCrypto.decryptBytes(clearBytes, ivBytes, secretKeySpec)
                // The result is decoded with the platform default charset, while encryptAes
                // encodes with UTF-8.
                return String(bytes, Charset.defaultCharset())
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }
        // A failed decryption, or an empty key or IV, returns the cipher text unchanged.
        return secretText
    }

    private fun encryptSm2(text: String, pubk: String?, format: Int): String {
        val pluginRouter: PluginRouter = PluginRouter.Companion.getInstance()
        val pluginName = "sm.provider.operation"
        val paramsMap: MutableMap<String, String> = HashMap<String, String>()
        paramsMap["method"] = "encryptSM2"
        paramsMap["plaintext"] = text
        if (!TextUtils.isEmpty(pubk)
                && format == 0
        ) {
            // A key is sent only when it is non-empty and format is 0; otherwise the plugin gets
            // no key.
            paramsMap["pubk"] = pubk!!
        }
        val encryptResult = arrayOf("")
        pluginRouter.dispatch(AppContext.application, pluginName,
                paramsMap, ResultCallback(encryptResult))
        // Returns whatever the callback stored by the time dispatch returns; if onResponse has not
        // run yet, or the call failed, this is still the initial empty string.
        return encryptResult[0]
    }

    private fun decryptSm2(text: String, prik: String?, format: Int): String {
        val pluginRouter: PluginRouter = PluginRouter.Companion.getInstance()
        val pluginName = "sm.provider.operation"
        val paramsMap: MutableMap<String, String> = HashMap<String, String>()
        paramsMap["method"] = "decryptSM2"
        paramsMap["ciphertext"] = text
        if (!TextUtils.isEmpty(prik)
                && format == 0
        ) {
            // As in encryptSm2, the private key is sent only for format 0 and a non-empty value.
            paramsMap["prik"] = prik!!
        }
        val decryptResult = arrayOf("")
        pluginRouter.dispatch(AppContext.application, pluginName,
                paramsMap,
                ResultCallback(decryptResult))
        return decryptResult[0]
    }
}
