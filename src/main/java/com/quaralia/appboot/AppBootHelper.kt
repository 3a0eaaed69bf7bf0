/*
 * Runs a startup check that fetches a boot JSON and compares its version list with the installed
 * app version. On a match, it passes the JSON's link and onContinue to BootResult. Other outcomes
 * call onContinue with a reason string. init prepares the helper singletons, and destroy disposes
 * the held CompositeDisposable.
 */
package com.quaralia.appboot

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quaralia.appboot.bean.AppBootCheckBean
import com.quaralia.appboot.result.BootResult
import com.quaralia.appboot.utils.ClearDataUtil
import com.quaralia.appboot.utils.CommonUtil
import com.quaralia.appboot.utils.NetUtil
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object AppBootHelper {

    private lateinit var application: Application

    @JvmStatic
    fun init(application: Application) {
        // Stores the Application and passes it to the three helper singletons.
        this.application = application
        ClearDataUtil.getInstance().init(application)
        CommonUtil.getInstance().init(application)
        NetUtil.getInstance().init(application)
    }

    @JvmStatic
    fun checkBoot(initActivity: FragmentActivity, onContinue: (String?) -> Unit) {
        val versionName: String = initActivity.packageManager.getPackageInfo(initActivity.packageName, 0).versionName

        initActivity.lifecycleScope.launch {
            flow<AppBootCheckBean> {
                withTimeout(1000) {
                    val appBootCheckResp = GlobalScope.async(Dispatchers.IO) { NetUtil.getInstance().appBootCheckJson }.await()
                    // A null or empty response becomes an exception, so the catch below reports it
                    // through onContinue with its text.
                    if (appBootCheckResp.isNullOrEmpty()) {
                        throw Exception("empty response")
                    }
                    val appBootCheckBean = NetUtil.getInstance().parseCheckBean(appBootCheckResp)
                    emit(appBootCheckBean)
                }
            }.flowOn(Dispatchers.IO).catch {
                onContinue.invoke(it.toString())
            }.collect {
                if (it.android?.version.isNullOrEmpty()) {
                    onContinue.invoke("empty appboot >> check boot json")
                    return@collect
                }
                var matchedVersion = false
                for (version in it.android?.version!!) {
                    // This is a substring match: versionName "2.3.1" matches a listed "2.3", and
                    // any one match is enough.
                    if (versionName.contains(version)) matchedVersion = true
                }
                if (matchedVersion) {
                    if (BootResult.get(initActivity) == null) {
                        onContinue.invoke("empty context")
                    } else {
                        BootResult.get(initActivity)?.start(it.android?.link, onContinue)
                    }
                } else {
                    onContinue.invoke("version not found in appboot >> check boot json")
                }
            }
        }
    }

    var checkJsonUrl: String? = null
    var updateJsonUrl: String? = null

    private var disposableRef = WeakReference(CompositeDisposable())
    /**
     * Disposes the held CompositeDisposable and clears the reference, so later calls find null and
     * do nothing.
     */
    fun destroy() {
        disposableRef.get()?.dispose()
        disposableRef.clear()
    }
}
