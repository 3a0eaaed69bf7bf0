/*
 * Fetches the logged-in user's portal tabs and reports through a LiveData whether the request
 * succeeded. On success the "tablist" array is stored twice: in KeyValueUtil under a key built
 * from the user's "loginid", and as a JSON string in ConfigStorage under "tabList". Observers of
 * getRefreshResult then receive true, or false on error.
 */
package com.quaralia.workplatform.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.quaralia.app.api.AppApiRequests
import com.quaralia.app.v820.util.KeyValueUtil
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.rxjava.observer2.BaseObserver
import com.quaralia.core.rxjava.handler.LoadingTransformers
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject

class SettingViewModel : ViewModel() {

    private val commonInfoProvider: ICommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider::class.java)

    private val refreshResult = MutableLiveData<Boolean>()

    fun getRefreshResult(): MutableLiveData<Boolean> {
        return refreshResult
    }

    /**
     * 加载当前登录用户的标签列表
     */
    fun loadTabList() {
        AppApiRequests.getPortalTabs()
            .compose(LoadingTransformers.createTransformer())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onSuccess(data: JsonObject?) {
                    if (data != null && data.has("tablist")) {
                        // The key is per user; for loginid "u1" it is "tab_list_u1".
                        val userID = commonInfoProvider.getUserInfo().optString("loginid")
                        KeyValueUtil.save("tab_list_$userID", data["tablist"])
                        // the project's main screen (Custom_MainModel.getTabsBean) reads its tabs from "tabList", as the splash stores them
                        ConfigStorage.putString("tabList", data["tablist"].asJsonArray.toString())
                    }
                    // True is reported even when the response has no "tablist" and nothing was
                    // saved.
                    refreshResult.value = true
                }

                override fun onError(errorCode: Int, errorMsg: String?, info: JsonObject?) {
                    // postValue hands the value over to the main thread, unlike the direct
                    // assignment in onSuccess.
                    refreshResult.postValue(false)
                }
            })
    }
}
