/*
 * Decides whether the caller runs in the app's main process by comparing the process name declared
 * in the application info with the name of the running process found by PID.
 */
package com.quaralia.app.common

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils

object ProcessHelper {

    /**
     * 判断是否是主进程
     */
    @JvmStatic
    fun isMainProcess(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val processName = getProcessName(context)
        val currentProcessName = getCurrentProcessName(context)
        // An empty name from either lookup counts as not-main, so a failed lookup never reports
        // true.
        if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(currentProcessName)) {
            return false
        }
        return TextUtils.equals(processName, currentProcessName)
    }

    /**
     * 获取主进程名称
     */
    fun getProcessName(context: Context): String {
        // Lookup failures are swallowed and become an empty string.
        return try {
            val applicationInfo =
                context.packageManager.getApplicationInfo(context.packageName, 0)
            applicationInfo.processName
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取当前进程名称
     */
    fun getCurrentProcessName(context: Context): String {
        val currentPid = Process.myPid()
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses
        processes.forEach {
            if (it.pid == currentPid) {
                return it.processName
            }
        }
        // Reached when no running process matches the current PID.
        return ""
    }
}
