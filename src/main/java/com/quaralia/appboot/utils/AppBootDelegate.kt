/*
 * Shared actions behind the boot screens: finishing with a result for BootHolderFragment, ending
 * or wiping the app, and fetching update data off the main thread so its download link can go to
 * an external app.
 */
package com.quaralia.appboot.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Process
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.quaralia.appboot.bean.AppBootUpdateJsonBean
import kotlin.system.exitProcess

object AppBootDelegate {

    /**
     * 以 RESULT_OK 结束页面并回传结果
     */
    fun launchContinue(activity: Activity, reason: String?) {
        activity.setResult(
            Activity.RESULT_OK,
            Intent().apply {
                // A null reason becomes an empty string under the "result" key that
                // BootHolderFragment reads.
                putExtra("result", reason ?: "")
            }
        )
        activity.finish()
    }

    /**
     * 重置应用
     */
    fun resetApp() {
        ClearDataUtil.getInstance().clearPublicFile()
        ClearDataUtil.getInstance().clearPrivateFile()
        Process.killProcess(Process.myPid())
        // Exit status 10 here differs from the 0 used by exitApp.
        exitProcess(10)
    }

    /**
     * 退出应用
     */
    fun exitApp(activity: Activity) {
        // Finishes this activity and those below it in the task with the same affinity before the
        // process is killed.
        activity.finishAffinity()
        Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    /**
     * 从网络下载应用数据
     */
    fun checkDownloadJson(): Observable<AppBootUpdateJsonBean> {
        // The empty string only triggers the chain; fetch and parse run on an io thread, results
        // arrive on the main thread, and an exception in either step goes to the subscriber's
        // error handler.
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .map {
                NetUtil.getInstance().appUpdateJson
            }
            .map {
                NetUtil.getInstance().parseUpdateJson(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 尝试使用第三方浏览器打开下载链接
     * @return 是否打开成功
     */
    fun tryDownloadFromThirdPartyBrowser(activity: Activity, bean: AppBootUpdateJsonBean?): Boolean {
        bean ?: return false

        val url = bean.pluginApkDownloadUrl
        if (null == url || url.isEmpty()) {
            return false
        }

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        try {
            // True only means some app accepted the VIEW intent.
            activity.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }
}
