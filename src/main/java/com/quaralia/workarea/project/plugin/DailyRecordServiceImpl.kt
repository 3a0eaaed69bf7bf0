/*
 * Adds extra fields to a daily record before it is written, changing the source JsonObject in
 * place. Present "h5" and "mp" objects get the device id, the loginid taken from the common info
 * provider's extra JSON, and the shared companion sessionid, which starts empty. The first element
 * of a present "net" array gets the device id, manufacturer, OS name, API level and an operator
 * and network label from getNetInfo. Missing sections are skipped.
 */
package com.quaralia.workarea.project.plugin

import android.os.Build

import com.quaralia.core.util.AppContext
import com.quaralia.core.util.device.DeviceUtil
import com.quaralia.core.util.device.RomUtil
import com.quaralia.dailyrecords.model.WriteAction
import com.quaralia.dailyrecords.provider.IDailyRecordServiceProvider
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject

class DailyRecordServiceImpl : IDailyRecordServiceProvider {

    companion object {
        var sessionid: String = ""
        var startrowguid: String = ""
        var leaveTime: String = ""
    }

    override fun overrideRecordWriting(source: JsonObject, writeAction: WriteAction): Boolean {
        if (source.has("h5")) {
            // asJsonObject throws if "h5" is not a JSON object, and addProperty replaces any
            // existing value under the same key.
            val h5 = source.get("h5").asJsonObject
            h5.addProperty(
                "deviceid",
                DeviceUtil.getDeviceId(AppContext.application)
            )
            h5.addProperty(
                "loginid",
                ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("loginid")
            )
            h5.addProperty("sessionid", sessionid)
        }
        if (source.has("mp")) {
            val mp = source.get("mp").asJsonObject
            mp.addProperty(
                "deviceid",
                DeviceUtil.getDeviceId(AppContext.application)
            )
            mp.addProperty(
                "loginid",
                ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("loginid")
            )
            mp.addProperty("sessionid", sessionid)
        }
        if (source.has("net")) {
            val net = source.get("net").asJsonArray
            net?.run {
                // Only the first element is enriched; an empty array makes this index access
                // throw, and a non-object element fails the cast.
                val netInfo = this[0] as JsonObject
                netInfo.addProperty(
                    "deviceid",
                    DeviceUtil.getDeviceId(AppContext.application)
                )
                netInfo.addProperty("manufacturer", Build.MANUFACTURER)
                netInfo.addProperty("systeminfo", if (RomUtil.isHarmonyOs) "HarmonyOS" else "Android")
                // This stores the numeric API level, for example "33", not the release name.
                netInfo.addProperty("systemverison", Build.VERSION.SDK_INT.toString())
                netInfo.addProperty("operatorinfo", getNetInfo())
            }
        }
        // Always false; the record has only been changed in place.
        return false
    }

    fun getNetInfo(): String {
        val simOperatorType =
            DeviceUtil.getSimOperatorType(AppContext.application)
        val networkGeneration =
            DeviceUtil.getNetworkGeneration(AppContext.application)
        val networkType =
            DeviceUtil.getNetworkType(AppContext.application)
        var typeName = ""
        // A networkType of -1 gives "无网络" and 1 gives "Wifi"; any other type gives the operator
        // name for SIM type 0, 1 or 2, followed by the generation when it is above 1. For example,
        // SIM type 1 with generation 4 gives "联通4G", an unknown SIM type with generation 4 gives
        // "4G", and generation 1 gives the operator name alone.
        when (networkType) {
            -1 -> typeName = "无网络"
            1 -> {
                typeName = "Wifi"
            }
            else -> {
                when (simOperatorType) {
                    0 -> typeName = "移动"
                    1 -> typeName = "联通"
                    2 -> typeName = "电信"
                }
                if (networkGeneration > 1) {
                    typeName += networkGeneration.toString() + "G"
                }
            }
        }
        return typeName
    }
}
