/*
 * Builds two JSON strings: signed request parameters with a timestamp, device id and, when someone
 * is logged in, an encrypted user signature; and version info with app version, OS family and SDK
 * level. Both methods read the application from AppContext, so AppContext.init must have run
 * before either is called.
 */
package com.quaralia.core.util

import android.os.Build
import android.text.TextUtils
import com.quaralia.core.util.device.DeviceUtil
import com.quaralia.core.util.device.RomUtil
import com.quaralia.core.util.security.KeyProvider
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.R
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.JsonObject

/**
 * 客户端信息构建器。
 *
 * 构建签名参数和版本信息。
 */
object ClientInfoBuilder {

    /**
     * 构建接口入参签名。
     *
     * 输出 JSON 中包含 reqTime / deviceId，若存在登录用户则附带 userSign。
     *
     * @return 签名 JSON 字符串
     */
    fun buildSignedParams(): String {
        // A missing or empty loginid becomes null here, which leaves userSign out of the result.
        val userId = ServiceLocator.requireService(ICommonInfoProvider::class.java)
            .extraJson.optString("loginid")
            .takeIf { !TextUtils.isEmpty(it) }

        // The login id is encrypted through ISecurityProvider with a SecurityParam of 1 plus
        // KeyProvider's aesKey and aesIv; without a login id the object starts empty.
        val jsonObject = userId?.let {
            JsonObject().also { json ->
                json.addProperty(
                    "userSign",
                    ServiceLocator.requireService(ISecurityProvider::class.java)
                        .encrypt(it, SecurityParam(1, arrayOf(KeyProvider.aesKey, KeyProvider.aesIv)))
                )
            }
        } ?: JsonObject()

        // reqTime is epoch milliseconds as text, so two calls almost never return the same string.
        jsonObject.addProperty("reqTime", System.currentTimeMillis().toString())
        jsonObject.addProperty("deviceId", DeviceUtil.getDeviceId(AppContext.application))

        return jsonObject.toString()
    }

    /**
     * 构建版本信息。
     *
     * @return 包含 Version / os / osVersion 的 JSON 字符串
     */
    fun buildVersionInfo(): String {
        val json = JsonObject()
        json.addProperty("Version", AppContext.application.resources.getString(R.string.base_version))
        // os is "HarmonyOS" only when RomUtil detects it; osVersion is the SDK level as text, for
        // example "30".
        json.addProperty("os", if (RomUtil.isHarmonyOs) "HarmonyOS" else "Android")
        json.addProperty("osVersion", Build.VERSION.SDK_INT.toString())
        return json.toString()
    }
}
