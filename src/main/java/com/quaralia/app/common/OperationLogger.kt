/*
 * Records one user action as a map of the action type, the user's display name, device model, app
 * version, epoch-millis time and OS name. The map is serialized to JSON and dispatched as a write
 * request through PluginRouter. Nothing is recorded without a display name.
 */
package com.quaralia.app.common

import android.os.Build
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.device.RomUtil
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.google.gson.Gson

/**
 * 用户操作日志记录工具类。
 * 通过调用插件 dailyrecords.provider.localOperation 写入操作记录。
 */
object OperationLogger {

    private val gson = Gson()

    /**
     * 记录一次用户操作
     * @param type 操作类型标识
     */
    @JvmStatic
    fun recordOperation(type: String) {
        // A null user-info object and a missing key both end in the early return below.
        val displayName = ServiceLocator.requireService(ICommonInfoProvider::class.java)
            .getUserInfo()?.optString("displayname")
        if (displayName.isNullOrEmpty()) {
            return
        }

        val logMap = hashMapOf(
            "type" to type,
            "displayname" to displayName,
            "devicemodel" to Build.MODEL,
            "version" to AppConfig2.getAppVersionName(),
            "date" to System.currentTimeMillis().toString(),
            "systemname" to if (RomUtil.isHarmonyOs) "HarmonyOS" else "Android"
        )

        // The outer map carries the log as an already serialized JSON string.
        val paramMap = mapOf(
            "method" to "write",
            "log" to gson.toJson(logMap),
            "type" to "6"
        )

        // The null final argument means no callback is supplied.
        PluginRouter.getInstance().dispatch(
            AppContext.application,
            "dailyrecords.provider.localOperation",
            paramMap, null
        )
    }
}
