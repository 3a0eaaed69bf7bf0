/*
 * Adds headers to outgoing OkHttp requests and encrypts form fields through interceptors.
 * provideExtraInterceptors puts a language-header interceptor ahead of the list from
 * provideBaseInterceptors. The base interceptor adds the authorization, client id, user-token and
 * version headers. It also rebuilds form bodies so that only the "params" field can be encrypted.
 * obtainUserTokenInfo builds the User-Token JSON again on every request, so reqTime stays current.
 */
package com.quaralia.workarea.project.plugin

import android.text.TextUtils
import com.quaralia.core.net.AuthManager
import com.quaralia.core.net.client.HttpClientHolder
import com.quaralia.core.application.ApplicationHolder
import com.quaralia.core.util.ClientInfoBuilder
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.device.DeviceUtil
import com.quaralia.core.util.security.KeyProvider
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.NetworkServiceImpl
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.quaralia.platform.service.requireService
import com.quaralia.workplatform.locale.LocaleHelper
import com.google.gson.JsonObject
import java.util.Locale
import okhttp3.FormBody
import okhttp3.Interceptor

class SSTWplNetworkServiceImpl : NetworkServiceImpl() {

    /**
     * The language interceptor is added first, so it comes before the base interceptor in the
     * returned list.
     */
    override fun provideExtraInterceptors(param: SecurityParam?, addAuthorization: Boolean): List<Interceptor> =
        buildList {
            // 多语言
            add(Interceptor {
                val request = it.request()
                val builder = request.newBuilder()
                builder.addHeader(LANGUAGE_TYPE, LocaleHelper.getLanguageType())
                it.proceed(builder.build())
            })
            addAll(provideBaseInterceptors(param, addAuthorization))
        }

    fun provideBaseInterceptors(param: SecurityParam?, addAuthorization: Boolean): List<Interceptor> =
        listOf(Interceptor {
            val request = it.request()
            val builder = request.newBuilder()
            // Lower-casing with Locale.ROOT makes the URL checks ignore case and device locale, so
            // ".../AppLogin" still matches "applogin".
            val lowerCaseUrl = request.url().toString().lowercase(Locale.ROOT)
            // Login and token-refresh URLs never get an Authorization header, even when
            // addAuthorization is true.
            if (addAuthorization && !lowerCaseUrl.contains("applogin") && !lowerCaseUrl.contains("refreshtoken")) {
                builder.addHeader("Authorization", AuthManager.getAuthorization())
            }
            builder.addHeader("clientid", ConfigStorage.getString("oauth-client-id"))
            builder.addHeader("User-Token", obtainUserTokenInfo())
            builder.addHeader("MobileFrame-Info", ClientInfoBuilder.buildVersionInfo())

            // Only a FormBody is rebuilt; a null body or any other body type gives newBody null,
            // and the request body is left unchanged.
            val body = request.body()
            // 表单中的 params 字段按需加密，其余字段原样保留
            val newBody =
                (body as? FormBody)
                    ?.let { oldBody ->
                        val builderBody = FormBody.Builder()
                        for (i in 0 until oldBody.size()) {
                            val nameN = oldBody.name(i)
                            if (TextUtils.equals(nameN, "params")) {
                                var valueN = oldBody.value(i)
                                // A URL matched by isParamUrl is encrypted with fixed arguments
                                // and ignores param; otherwise param is used only when its
                                // security is enabled, and if neither applies the value passes
                                // through as plain text.
                                if (HttpClientHolder.isParamUrl(lowerCaseUrl)) {
                                    valueN = requireService<ISecurityProvider>().encrypt(
                                        oldBody.value(i),
                                        SecurityParam(
                                            2,
                                            arrayOf("")
                                        ),
                                        1
                                    )
                                } else if (param?.isSecurityEnable() == true) {
                                    valueN = requireService<ISecurityProvider>().encrypt(valueN, param)
                                }
                                // add takes the decoded, possibly encrypted value and encodes it,
                                // while other fields are copied with addEncoded so their encoded
                                // form stays byte-for-byte the same.
                                builderBody.add(nameN, valueN)
                            } else {
                                builderBody.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i))
                            }
                        }
                        builderBody.build()
                    }
            if (newBody != null) {
                // The original method is reused so the rebuilt body replaces the old one without
                // changing the HTTP verb.
                builder.method(request.method(), newBody)
            }
            it.proceed(builder.build())
        })

    fun obtainUserTokenInfo(): String {
        var encryptedSign: String? = requireService<ICommonInfoProvider>().extraJson.optString("loginid")
        // An empty or missing loginid gives a null sign, so no userSign property is written.
        encryptedSign =
            if (TextUtils.isEmpty(encryptedSign)) null
            else requireService<ISecurityProvider>().encrypt(
                encryptedSign!!,
                SecurityParam(
                    1,
                    arrayOf(KeyProvider.aesKey, KeyProvider.aesIv)
                )
            )

        // Without a sign the JSON starts empty, and the result then looks like
        // {"reqTime":"<millis>"}, with deviceId added if allowed.
        val root = encryptedSign?.let { JsonObject().apply { addProperty("userSign", it) } } ?: JsonObject()
        root.addProperty("reqTime", System.currentTimeMillis().toString())
        // deviceId is included only when the stored PrivacyisAgree value is exactly "1".
        if (TextUtils.equals(ConfigStorage.getString("PrivacyisAgree"), "1")) {
            root.addProperty("deviceId", DeviceUtil.getDeviceId(ApplicationHolder.getApplication()))
        }
        return root.toString()
    }

    companion object {
        /**
         * Header name that carries LocaleHelper's language type on every request.
         */
        private const val LANGUAGE_TYPE = "languagetype"
    }
}
