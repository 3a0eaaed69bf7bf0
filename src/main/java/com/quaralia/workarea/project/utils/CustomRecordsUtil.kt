/*
 * Builds analytics records and passes each one to the plugin router on the route
 * "dailyrecords.provider.localOperation". Each record is a string map holding method "write", a
 * serialized JSON log and a numeric type code. recordW sends a log of session and device fields
 * (type 6), and only when a login id exists. locationRecord sends a coordinate log (type 9).
 * clickEvent, openEvent and closeEvent send event-tracking logs (type 10) that share one field
 * layout and differ in which of the click, wait-start and wait-end times they stamp. The four
 * home-page helpers pass fixed values into clickEvent. Device details are captured once when the
 * object loads, while pushTime, os_language, lat and lon are read each time an event is built.
 */
package com.quaralia.workarea.project.utils

import android.os.Build
import android.text.TextUtils
import com.quaralia.app.common.AppConfig2
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.device.DeviceUtil
import com.quaralia.core.util.device.RomUtil
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.workarea.project.plugin.DailyRecordServiceImpl
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

/**
 * 自定义埋点记录工具类，提供各种事件记录功能
 */
object CustomRecordsUtil {

    /**
     * Only recordW uses this shared instance, to serialize its HashMap; the other methods build a
     * JsonObject and call toString on it.
     */
    val gson = Gson()
    /**
     * Mutable and empty by default. This value and os_language are copied into every
     * event-tracking record at the moment it is built, so assigning them later does not change
     * records already sent.
     */
    var pushTime: String = ""
    var os_language: String = ""
    /**
     * lat and lon fill the nested gps object of each event-tracking record. locationRecord never
     * updates them, because its own lat parameter shadows this field.
     */
    var lat: String = ""
    var lon: String = ""
    /**
     * Parsed once, on first use of the object, so the ip, app version and other device values stay
     * as they were at that moment. The cast requires the JSON to be an object. The event methods
     * also need the keys appversion, manufacturer, devicemodel, systemversion and ip to be
     * present, because they call asString on each value.
     */
    val deviceInfo: JsonObject = JsonParser.parseString(DeviceUtil.deviceInfoJson) as JsonObject
    /**
     * Read once at initialization and reused as the mac field of every event-tracking record.
     */
    val mac: String = DeviceUtil.wlanMacAddress

    /**
     * 记录日志
     * 
     * @param type 日志类型
     */
    @JvmStatic
    fun recordW(type: String) {
        val displayName =
            ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("displayname")
        val loginId = ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("loginid")
        // When no login id is available, the method returns without sending anything, so no
        // anonymous record of this kind is written.
        if (loginId.isNotEmpty()) {
            // startrowguid, sessionid and leaveTime are read from DailyRecordServiceImpl at call
            // time, so they reflect whatever session state it holds when this runs.
            val logMap: HashMap<String, Any> = hashMapOf(
                "startrowguid" to DailyRecordServiceImpl.startrowguid,
                "deviceid" to DeviceUtil.getDeviceId(AppContext.application),
                "loginid" to ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("loginid"),
                "userguid" to ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("userguid"),
                "sessionid" to DailyRecordServiceImpl.sessionid,
                "leavetime" to DailyRecordServiceImpl.leaveTime,
                "type" to type,
                "displayname" to displayName,
                "devicemodel" to Build.MODEL, // 设备型号
                "version" to AppConfig2.getAppVersionName(),// 应用版本
                "date" to System.currentTimeMillis().toString(),
                "systemname" to if (RomUtil.isHarmonyOs) "HarmonyOS" else "Android"
            )

            // The log goes out as a JSON string inside a map of strings. The code "6" tells the
            // receiving provider what kind of record this is.
            val requestJson: Map<String, String> = mapOf(
                "method" to "write",
                "log" to gson.toJson(logMap),
                "type" to "6"
            )
            // The last argument is null, so nothing here handles a result from the dispatch.
            PluginRouter.getInstance().dispatch(
                AppContext.application,
                "dailyrecords.provider.localOperation",
                requestJson,
                null
            )
        }
    }

    /**
     * 记录位置信息
     * 
     * @param long 经度
     * @param lat 纬度
     */
    @JvmStatic
    fun locationRecord(long: String, lat: String) {
        // Builds the location payload. "baidu" is a fixed type label, and the timestamp is the
        // current epoch milliseconds as a string.
        val requestJson = JsonObject().apply {
            addProperty("type", "baidu")
            addProperty("deviceid", DeviceUtil.getDeviceId(AppContext.application))
            addProperty("timestamp", System.currentTimeMillis().toString())
            // The coordinate object is added only when both values are non-empty. For example,
            // long "120.1" with lat "" produces a payload that has no coordinate key at all.
            if (!TextUtils.isEmpty(long) && !TextUtils.isEmpty(lat)) {
                add("coordinate", JsonObject().apply {
                    addProperty("longitude", long)
                    addProperty("latitude", lat)
                })
            }
        }

        // 传递给plugin插件
        val map = HashMap<String, String>()
        // The same write request as the other methods. Here typeName "location" and type "9" mark
        // a position record.
        map["method"] = "write"
        map["log"] = requestJson.toString()
        map["typeName"] = "location"
        map["type"] = "9"
        PluginRouter.getInstance().dispatch(
            AppContext.application,
            "dailyrecords.provider.localOperation",
            map,
            null
        )
    }
    /**
     * 点击事件上报
     */
    /**
     * 记录点击事件
     * 
     * @param curr_page_url 当前页面URL
     * @param evnetName 事件名称
     * @param evnetId 事件ID
     * @param event_type 事件类型
     * @param eventFrom 事件来源
     * @param event_info_from_url 事件来源URL
     * @param event_info_click_attach 事件点击附加信息
     * @param report_chance 上报机会
     * @param clickId 点击ID
     * @param destUrl 目标URL
     * @param destApp 目标应用
     * @param clickStatus 点击状态
     */
    @JvmStatic
    fun clickEvent(
        curr_page_url: String, evnetName: String, evnetId: String, event_type: String,
        eventFrom: String, event_info_from_url: String, event_info_click_attach: String, report_chance: String,
        clickId: String, destUrl: String, destApp: String, clickStatus: String
    ) {

        // This field layout is shared with openEvent and closeEvent. Only the three timing fields
        // and the source of record_gid differ between them.
        val requestJson = JsonObject().apply {
            addProperty("event_name", evnetName)
            addProperty("event_id", evnetId)
            addProperty("event_type", event_type)
            addProperty("event_info_from", eventFrom)
            addProperty("event_info_from_url", event_info_from_url)
            addProperty("curr_page_url", curr_page_url)

            // The click id, status and jump destination are copied through unchanged. The
            // home-page helpers supply a path-like id and the status "成功".
            addProperty("event_info_click_id", clickId)
            addProperty("event_info_click_status", clickStatus)
            addProperty("event_info_click_jump_dest_url", destUrl)
            addProperty("event_info_click_jump_dest_type", destApp)
            // The attach string is parsed so it is nested as a JSON value rather than a quoted
            // string. If parsing throws, the key is simply left out and the event is still sent.
            try {
                add("event_info_click_attach", JsonParser.parseString(event_info_click_attach))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A click event stamps only the click time. The two wait times stay empty here, unlike
            // in openEvent (start) and closeEvent (end).
            addProperty("event_click_time", System.currentTimeMillis().toString())
            addProperty("event_wait_start_time", "")
            addProperty("event_wait_end_time", "")
            addProperty("report_chance", report_chance)
            // A fresh random id is generated on every call, so two clicks on the same element
            // produce two distinct records.
            addProperty("record_gid", UUID.randomUUID().toString())

            val mobile =
                ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("mobile")
            // user_id and its type are added only when a mobile value exists. Otherwise both keys
            // are absent from the record rather than empty.
            if (!TextUtils.isEmpty(mobile)) {
                addProperty("user_id", mobile)
                addProperty("user_id_type", "phone_num")
            }
            addProperty("push_time", pushTime)
            addProperty("event_source_type", "app")
            addProperty("browser_info", "")
            addProperty("browser_version", "")
            // App version, OS version and ip come from the deviceInfo snapshot, not from live
            // queries.
            addProperty("app_version", deviceInfo.get("appversion").asString)
            addProperty("startup_id", DailyRecordServiceImpl.startrowguid)
            addProperty("session_id", DailyRecordServiceImpl.sessionid)
            addProperty("device_id", DeviceUtil.getDeviceId(AppContext.application))
            addProperty("device_id_type", "imei")
            addProperty("device_type", DeviceUtil.deviceModelInfo)
            // This writes device_type as manufacturer and model joined by a hyphen, so
            // manufacturer "A" and model "B" give "A-B".
            addProperty("device_type", deviceInfo.get("manufacturer").asString + "-" + deviceInfo.get("devicemodel").asString)
            addProperty("os_version", deviceInfo.get("systemversion").asString)
            addProperty("os_language", os_language)
            // inner_ip and ip both receive the same snapshot value.
            addProperty("inner_ip", deviceInfo.get("ip").asString)
            addProperty("ip", deviceInfo.get("ip").asString)
            addProperty("mac", mac)
            add("gps", JsonObject().apply {
                addProperty("lat", lat)
                addProperty("lon", lon)
            })
        }

        // typeName "eventtrack" with type "10" is the same code that openEvent and closeEvent use,
        // so all three land in one record kind.
        val map = HashMap<String, String>()
        map["method"] = "write"
        map["log"] = requestJson.toString()
        map["typeName"] = "eventtrack"
        map["type"] = "10"
        PluginRouter.getInstance().dispatch(
            AppContext.application,
            "dailyrecords.provider.localOperation",
            map,
            null
        )

    }

    /**
     * 上报等待打开或者点击关闭事件
     */
    /**
     * 记录打开事件
     * 
     * @param curr_page_url 当前页面URL
     * @param evnetName 事件名称
     * @param evnetId 事件ID
     * @param event_type 事件类型
     * @param eventFrom 事件来源
     * @param event_info_from_url 事件来源URL
     * @param event_info_click_attach 事件点击附加信息
     * @param report_chance 上报机会
     * @param clickId 点击ID
     * @param destUrl 目标URL
     * @param destApp 目标应用
     * @param clickStatus 点击状态
     */
    @JvmStatic
    fun openEvent(
        curr_page_url: String, evnetName: String, evnetId: String, event_type: String,
        eventFrom: String, event_info_from_url: String, event_info_click_attach: String, report_chance: String,
        clickId: String, destUrl: String, destApp: String, clickStatus: String
    ) {
        // 上报
        val requestJson = JsonObject().apply {
            // The fields match clickEvent's, but here the wait-start time is stamped and the click
            // and wait-end times stay empty.
            addProperty("event_name", evnetName)
            addProperty("event_id", evnetId)
            addProperty("event_info_from", eventFrom)
            addProperty("event_info_from_url", event_info_from_url)
            addProperty("curr_page_url", curr_page_url)
            addProperty("event_type", event_type)
            // A new random record_gid is generated here. closeEvent instead takes its record_gid
            // from the caller.
            addProperty("record_gid", UUID.randomUUID().toString())
            val mobile =
                ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("mobile")
            if (!TextUtils.isEmpty(mobile)) {
                addProperty("user_id", mobile)
                addProperty("user_id_type", "phone_num")
            }
            addProperty("push_time", pushTime)
            addProperty("event_source_type", "app")
            addProperty("browser_info", "")
            addProperty("browser_version", "")
            addProperty("app_version", deviceInfo.get("appversion").asString)
            addProperty("startup_id", DailyRecordServiceImpl.startrowguid)
            addProperty("session_id", DailyRecordServiceImpl.sessionid)
            addProperty("device_id", DeviceUtil.getDeviceId(AppContext.application))
            addProperty("device_id_type", "imei")
            addProperty("device_type", DeviceUtil.deviceModelInfo)
            // Current epoch milliseconds as a string, taken at the moment the event is built.
            addProperty("event_wait_start_time", System.currentTimeMillis().toString()) // 点击元素展示的时间
            addProperty("event_wait_end_time", "") // 点击元素点击的时间
            addProperty("event_click_time", "")
            addProperty("report_chance", report_chance)

            addProperty("event_info_click_id", clickId)
            addProperty("event_info_click_status", clickStatus)
            addProperty("event_info_click_jump_dest_url", destUrl)
            addProperty("event_info_click_jump_dest_type", destApp)

            addProperty("device_type", deviceInfo.get("manufacturer").asString + "-" + deviceInfo.get("devicemodel").asString)
            addProperty("os_version", deviceInfo.get("systemversion").asString)
            addProperty("os_language", os_language)
            addProperty("inner_ip", deviceInfo.get("ip").asString)
            addProperty("ip", deviceInfo.get("ip").asString)
            addProperty("mac", mac)
            add("gps", JsonObject().apply {
                addProperty("lat", lat)
                addProperty("lon", lon)
            })
            // The attach JSON is parsed last. A parse failure only drops this key, because every
            // other field has already been added.
            try {
                add("event_info_click_attach", JsonParser.parseString(event_info_click_attach))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val map = HashMap<String, String>()
        map["method"] = "write"
        map["log"] = requestJson.toString()
        map["typeName"] = "eventtrack"
        map["type"] = "10"
        PluginRouter.getInstance().dispatch(
            AppContext.application,
            "dailyrecords.provider.localOperation",
            map,
            null
        )
    }

    /**
     * 记录关闭事件
     * 
     * @param record_gid 记录GID
     * @param curr_page_url 当前页面URL
     * @param event_wait_start_time 事件等待开始时间
     * @param evnetName 事件名称
     * @param evnetId 事件ID
     * @param event_type 事件类型
     * @param eventFrom 事件来源
     * @param event_info_from_url 事件来源URL
     * @param event_info_click_attach 事件点击附加信息
     * @param report_chance 上报机会
     * @param clickId 点击ID
     * @param destUrl 目标URL
     * @param destApp 目标应用
     * @param clickStatus 点击状态
     */
    @JvmStatic
    fun closeEvent(
        record_gid: String, curr_page_url: String, event_wait_start_time: String,
        evnetName: String, evnetId: String, event_type: String,
        eventFrom: String, event_info_from_url: String, event_info_click_attach: String, report_chance: String,
        clickId: String, destUrl: String, destApp: String, clickStatus: String
    ) {

        // 上报
        val requestJson = JsonObject().apply {
            // Builds a close record. Its record_gid and wait-start time come from the caller, and
            // only the wait-end time is taken here.
            addProperty("event_name", evnetName)
            addProperty("event_id", evnetId)
            addProperty("event_type", event_type)
            addProperty("event_info_from", eventFrom)
            addProperty("event_info_from_url", event_info_from_url)
            addProperty("curr_page_url", curr_page_url)

            // The click time is left empty, and both wait times are epoch-millisecond strings. For
            // example, a start of "1000" passed in and an end of "4000" stamped here describe a
            // 3000 ms wait.
            addProperty("report_chance", report_chance)
            addProperty("event_click_time", "")
            addProperty("event_wait_start_time", event_wait_start_time)
            addProperty("event_wait_end_time", System.currentTimeMillis().toString())
            addProperty("record_gid", record_gid)
            val mobile =
                ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("mobile")
            if (!TextUtils.isEmpty(mobile)) {
                addProperty("user_id", mobile)
                addProperty("user_id_type", "phone_num")
            }
            addProperty("push_time", pushTime)
            addProperty("event_source_type", "app")
            addProperty("browser_info", "")
            addProperty("browser_version", "")
            addProperty("app_version", deviceInfo.get("appversion").asString)
            addProperty("startup_id", DailyRecordServiceImpl.startrowguid)
            addProperty("session_id", DailyRecordServiceImpl.sessionid)
            addProperty("device_id", DeviceUtil.getDeviceId(AppContext.application))
            addProperty("device_id_type", "imei")
            addProperty("device_type", DeviceUtil.deviceModelInfo)

            addProperty("event_info_click_id", clickId)
            addProperty("event_info_click_status", clickStatus)
            addProperty("event_info_click_jump_dest_url", destUrl)
            addProperty("event_info_click_jump_dest_type", destApp)

            addProperty("device_type", deviceInfo.get("manufacturer").asString + "-" + deviceInfo.get("devicemodel").asString)
            addProperty("os_version", deviceInfo.get("systemversion").asString)
            addProperty("os_language", os_language)
            addProperty("inner_ip", deviceInfo.get("ip").asString)
            addProperty("ip", deviceInfo.get("ip").asString)
            addProperty("mac", mac)
            add("gps", JsonObject().apply {
                addProperty("lat", lat)
                addProperty("lon", lon)
            })
            // As in the other event methods, unparsable attach text only omits this key.
            try {
                add("event_info_click_attach", JsonParser.parseString(event_info_click_attach))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val map = HashMap<String, String>()
        map["method"] = "write"
        map["log"] = requestJson.toString()
        map["typeName"] = "eventtrack"
        map["type"] = "10"
        PluginRouter.getInstance().dispatch(
            AppContext.application,
            "dailyrecords.provider.localOperation",
            map,
            null
        )
    }

    /**
     * 记录应用核心点击事件
     * 
     * @param app 应用名称
     * @param pageUrl 页面URL
     * @param isWechatMiniProgram 是否为微信小程序
     */
    @JvmStatic
    fun coreAppClick(app: String, pageUrl: String, isWechatMiniProgram: Boolean) {
        // The app name goes into two arguments. For app "X", both the event source and the click
        // id become "app/首页/核心应用列表/X", pageUrl becomes the destination url, and the flag picks the
        // destination type. The attach "{}" parses to an empty JSON object.
        clickEvent(
            "native://home", "首页核心应用点击事件", "homepage_core_app_click", "click",
            "app/首页/核心应用列表/" + getNotNull(app), "native://home", "{}",
            "occur_on_click", "app/首页/核心应用列表/" + getNotNull(app), getNotNull(pageUrl),
            if (isWechatMiniProgram) "微信小程序" else "应用自身", "成功"
        )
    }

    /**
     * 记录热门活动应用点击事件
     * 
     * @param app 应用名称
     * @param pageUrl 页面URL
     * @param isWechatMiniProgram 是否为微信小程序
     */
    @JvmStatic
    fun hotActivityAppClick(app: String, pageUrl: String, isWechatMiniProgram: Boolean) {
        // The same mapping as coreAppClick, with the headline path segment "活动头条" and its own
        // event name and id.
        clickEvent(
            "native://home", "首页活动头条点击事件", "homepage_act_headline_click", "click",
            "app/首页/活动头条/" + getNotNull(app), "native://home", "{}",
            "occur_on_click", "app/首页/活动头条/" + getNotNull(app), getNotNull(pageUrl),
            if (isWechatMiniProgram) "微信小程序" else "应用自身", "成功"
        )
    }

    /**
     * 记录横幅应用点击事件
     * 
     * @param app 应用名称
     * @param pageUrl 页面URL
     * @param isWechatMiniProgram 是否为微信小程序
     */
    @JvmStatic
    fun bannerAppClick(app: String, pageUrl: String, isWechatMiniProgram: Boolean) {
        // The same mapping, using the banner path segment and the homepage_banner_click id.
        clickEvent(
            "native://home", "首页banner点击事件", "homepage_banner_click", "click",
            "app/首页/banner/" + getNotNull(app), "native://home", "{}", "occur_on_click",
            "app/首页/banner/" + getNotNull(app), getNotNull(pageUrl),
            if (isWechatMiniProgram) "微信小程序" else "应用自身", "成功"
        )
    }

    /**
     * 记录主对话框应用点击事件
     * 
     * @param app 应用名称
     * @param pageUrl 页面URL
     * @param isWechatMiniProgram 是否为微信小程序
     */
    @JvmStatic
    fun mainDialogAppClick(app: String, pageUrl: String, isWechatMiniProgram: Boolean) {
        // The same mapping, using the poster path segment and the homepage_playbill_click id.
        clickEvent(
            "native://home", "首页海报点击事件", "homepage_playbill_click", "click",
            "app/首页/海报/" + getNotNull(app), "native://home", "{}",
            "occur_on_click", "app/首页/海报/" + getNotNull(app), getNotNull(pageUrl),
            if (isWechatMiniProgram) "微信小程序" else "应用自身", "成功"
        )
    }

    /**
     * 获取非空字符串
     * 
     * @param text 原始文本
     * @return 非空文本，如果原始文本为空则返回空字符串
     */
    fun getNotNull(text: String): String {
        return if (TextUtils.isEmpty(text)) "" else text
    }

}
