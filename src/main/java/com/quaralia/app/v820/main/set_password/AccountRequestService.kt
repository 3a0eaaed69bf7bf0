/*
 * Sends account requests for avatar upload, face registration, binding status and password reset,
 * and reports every outcome only through the caller's ResponseCallback rather than a return value.
 * Most methods fill a string parameter map whose "method" entry names the operation and hand it to
 * a plugin provider through PluginRouter. Binding status instead subscribes to an Rx request from
 * AppApiRequests. The ICommonInfoProvider fetched at construction supplies the login id and
 * display name for face registration.
 */
package com.quaralia.app.v820.main.set_password

import com.quaralia.app.R
import com.quaralia.app.api.AppApiRequests
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.rxjava.handler.LoadingTransformers
import com.quaralia.core.rxjava.observer2.BaseObserver
import com.quaralia.core.util.AppContext
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.google.gson.JsonObject
import java.io.File

/**
 * 账户相关网络请求服务（头像/人脸注册/绑定状态/修改密码）
 */
class AccountRequestService {

    /**
     * Resolved once per instance with requireService; registerFace reads extraJson from it on each
     * call, so it sends the provider's values as they are at call time.
     */
    private val commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider::class.java)

    /**
     * 上传个人头像
     */
    fun uploadPhoto(path: String, callBack: ResponseCallback<JsonObject>) {
        // A missing file fails at once with code -1 and the not-found string, and nothing is
        // dispatched.
        val file = File(path)
        if (!file.exists()) {
            callBack.onFailure(-1, AppContext.application.getString(R.string.file_not_found), null)
            return
        }
        // The last dot in the whole path is used; a path with no dot fails with -1 and data_error
        // before any request.
        val dotIndex = path.lastIndexOf(".")
        if (dotIndex < 0) {
            callBack.onFailure(-1, AppContext.application.getString(R.string.data_error), null)
            return
        }
        // The dot is kept, so "/sdcard/me.jpg" gives ".jpg", which is sent as piccontenttype
        // together with the full path.
        val fileType = path.substring(dotIndex)
        val params = HashMap<String, String>()
        params["method"] = "updatePersonalPhoto"
        params["piccontenttype"] = fileType
        params["picpath"] = path
        PluginRouter.instance.dispatch(AppContext.application, "contact.provider.serverOperation", params, callBack)
    }

    /**
     * 注册人脸，需要传入用户 uuid 和 姓名
     */
    fun registerFace(callback: ResponseCallback<JsonObject>?) {
        val params = HashMap<String, String>(3)
        params["method"] = "registerface"
        params["uuid"] = commonInfoProvider.extraJson.optString("loginid")
        params["name"] = commonInfoProvider.extraJson.optString("displayname")
        PluginRouter.instance.dispatch(AppContext.application, "arcface.provider.operation", params, callback)
    }

    /**
     * 查询绑定状态（人脸 + 手机号），结果由 callback 回调
     */
    fun queryBindingStatus(loginId: String, callback: ResponseCallback<JsonObject>?) {
        // The request goes through the transformer from LoadingTransformers before the observer
        // below is subscribed.
        AppApiRequests.getLoginDeviceInfo(loginId)
            .compose(LoadingTransformers.createTransformer())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onSuccess(json: JsonObject?) {
                    // A null body becomes a failure with -1 and data_error, routed through this
                    // observer's own onError so the caller sees a single failure path.
                    if (json == null) {
                        onError(-1, AppContext.application.getString(R.string.data_error), json)
                    } else {
                        callback?.onResponse(json)
                    }
                }

                override fun onError(code: Int, errorMsg: String, json: JsonObject?) {
                    // With a null callback, both success and failure are silently dropped.
                    callback?.onFailure(code, errorMsg, json)
                }
            })
    }

    /**
     * 重置密码
     * @param newPwd 新密码
     */
    fun resetPassword(newPwd: String, callback: ResponseCallback<JsonObject>?) {
        val params = HashMap<String, String>(2)
        params["method"] = "resetpassword_v8"
        // Sent as given; changePassword in the presenter passes the encrypted result here, not the
        // raw password.
        params["newpwd"] = newPwd
        PluginRouter.instance.dispatch(AppContext.application, "contact.provider.serverOperation", params, callback)
    }
}
