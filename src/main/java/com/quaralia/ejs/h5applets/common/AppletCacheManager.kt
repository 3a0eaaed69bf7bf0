/*
 * Tracks when each H5 applet, keyed by appid and debug flag, was last opened, and closes applets
 * left idle longer than their keep interval. markUsed checks expiry and then refreshes the time.
 * When the whole app goes to the background, every expired entry is closed and removed, except the
 * one whose appid the current AppletContainer shows. Times come from elapsedRealtime and the
 * interval from the applet's plugin JSON.
 */
package com.quaralia.ejs.h5applets.common

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.quaralia.core.util.AppManager
import com.quaralia.ejs.epth5.manager.Epth5AppletManager
import com.quaralia.ejs.epth5.bean.Epth5UriBean

object AppletCacheManager {
    // H5轻应用的appid及最后一次使用的时间
    private val lastActiveTimes = HashMap<String, Long>()

    private val appBackgroundObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppBackground() {
            // APP进入后台，清理已经过期的轻应用缓存
            val iterator = lastActiveTimes.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val activity = AppManager.getInstance().currentActivity
                if (activity is AppletContainer && getAppId(entry.key) == activity.appid) {
                    // H5轻应用容器正在显示的，不清理
                    continue
                }
                // 已经过期的清理掉
                if (isExpired(entry.key, entry.value)) {
                    iterator.remove()
                }
            }
        }
    }

    init {
        // 观察APP进入后台事件
        ProcessLifecycleOwner.get().lifecycle.addObserver(appBackgroundObserver)
    }

    /**
     * 每次打开H5轻应用后，调用该方法
     */
    @JvmStatic
    fun markUsed(epth5UriBean: Epth5UriBean) {
        // 移除过期的轻应用缓存
        val key = buildKey(epth5UriBean)
        // The result is ignored: this call only closes an applet that has expired, and the entry
        // is then kept with a fresh time.
        isExpired(key)
        // 更新访问时间
        lastActiveTimes[key] = currentTime()
    }

    /**
     * 是否已经过期，过期时顺便关闭轻应用
     */
    @JvmStatic
    fun isExpired(key: String, lastActiveTime: Long? = lastActiveTimes[key]): Boolean {
        if (lastActiveTime != null) {
            // keepInterval is in seconds: with the 3600 default, expiry comes once more than
            // 3600000 ms have passed since last use.
            if (currentTime() - lastActiveTime > getKeepInterval(key) * 1000) {
                // 过期的关闭
                AppletManager.closeApplet(getAppId(key))
                return true
            }
        }
        return false
    }

    /**
     * 返回程序启动到目前为止的毫秒数，包括处于深度睡眠状态的时间
     */
    fun currentTime(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun getKeepInterval(key: String): Long {
        val appId = getAppId(key)
        val isDebug = isDebug(key) ?: false
        val pluginJson = Epth5AppletManager(appId, isDebug).getPluginJson()
        return pluginJson?.keepInterval?.toLong() ?: 3600L
    }

    @JvmStatic
    fun buildKey(epth5UriBean: Epth5UriBean): String {
        // For appid abc with debug true this gives "abc&true", which getAppId and isDebug split
        // back on the ampersand.
        return epth5UriBean.appid + "&" + epth5UriBean.isDebug
    }

    fun getAppId(key: String): String {
        return key.split("&")[0]
    }

    /**
     * Null for a key with no second part or one that is neither "true" nor "false";
     * getKeepInterval treats null as false.
     */
    fun isDebug(key: String): Boolean? {
        val list = key.split("&")
        if (list.size > 1) {
            if (list[1] == "true") { // 调试应用
                return true
            }
            else if (list[1] == "false") { // 离线应用
                return false
            }
        }
        return null
    }
}
