/*
 * Drives push registration by asking the provider found through ServiceLocator for a vendor token,
 * storing the tokens and a registered flag in LocalStore, and sending the token to the business
 * server through PluginRouter when the "message" module is enabled. The statusKey flag decides
 * what refreshToken does: with "1" it re-uploads the stored tokens, and otherwise it calls
 * requestToken again. uploadToken with an empty token sends "clean" to unregister. Once a token is
 * obtained or refreshed, the second token goes to whatever channel PushChannelSelector returns.
 */
package com.quaralia.push

import android.content.Context
import android.text.TextUtils
import com.quaralia.core.application.ApplicationHolder
import com.quaralia.core.db.LocalStore
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.text.PushChannelManager
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.vendor.PushChannelSelector
import com.google.gson.JsonObject

object PushManager2 {
    @JvmField
    val instance = this
    val statusKey = "pushStatus"//保存是否注册的key
    val PUSH_HUAWEI_TOKEN = "pushTokenHw"//保存华为token的key
    val PUSH_OTHER_TOKEN = "pushTokenOther"//保存token的key
    /**
     * The provider may be null when no implementation is registered, and every call goes through
     * ?. so the methods then do nothing. In that case requestToken never answers its callback.
     */
    private val provider = ServiceLocator.findService(IPushManagerProvider::class.java)
    fun initialize(context: Context) {
        provider?.init(context)
    }

    /**
     * 设置是否开启日志。
     *
     * @param enabled `true` 开启日志，`false` 关闭日志。
     */
    fun setPushEnabled(enabled: Boolean) {
        provider?.setDebug(enabled)
    }

    /**
     * 负责注册到推送厂商。
     * 保存token到本地
     */
    fun registerDevice(context: Context, callback: ResponseCallback<JsonObject>?) {
        requestToken(context, callback)
    }

    /**
     * 已注册时把本地保存的推送Token上传到业务服务器，未注册时重新获取Token。
     */
    fun refreshToken(context: Context, callback: ResponseCallback<JsonObject>?) {
        // Only a successful upload of a non-empty token writes "1", while onSwitchChanged and
        // clean uploads write "0". Any other value, including a missing one, falls through to
        // requestToken.
        val status = LocalStore.readDecrypted(statusKey)
        if (TextUtils.equals("1", status)) {
            val hwToken: String = LocalStore.readDecrypted(PUSH_HUAWEI_TOKEN)
            // If the message module is off or no token is stored, the callback gets null instead
            // of the token. The second token is still handed to the channel below.
            if (PushChannelManager.getInstance().isEnabled("message")
                && !TextUtils.isEmpty(hwToken)
            ) {
                uploadToken(hwToken, callback)
            } else {
                callback?.onResponse(null)
            }
            val token: String = LocalStore.readDecrypted(PUSH_OTHER_TOKEN)
            if (!TextUtils.isEmpty(token)) {
                PushChannelSelector.getChannel()?.onOtherToken(context, token)
            }
        } else {
            requestToken(context, callback)
        }

    }

    /**
     *onSwitchChanged 0标记未注册，反注册是否需要上传
     */
    fun onSwitchChanged(callback: ResponseCallback<JsonObject>?, enable: Boolean?) {
        // The status is reset to "0" first, so the next refreshToken requests a fresh token
        // whatever the server answers.
        LocalStore.saveEncryptedAsync(statusKey, "0")
        // When enable is null or true, no clean upload happens and the callback is never invoked
        // here.
        if (enable == false) {
            if (PushChannelManager.getInstance().isEnabled("message")) {
                uploadToken("", callback)
            }
        }
        provider?.unregisterPush(enable)

    }


    fun requestToken(context: Context, callback: ResponseCallback<JsonObject>?) {
        // A result of 1 means success. Any other value reports onFailure with code -1 and the
        // provider's error text, or an empty string when there is none.
        provider?.registerPush { pushInfo ->
            if (pushInfo.result == 1) {
                var token = pushInfo.token
                // Both tokens are saved asynchronously before the upload so that refreshToken can
                // reuse them. The status stays unchanged until an upload succeeds.
                LocalStore.saveEncryptedAsync(PUSH_HUAWEI_TOKEN, token)
                LocalStore.saveEncryptedAsync(PUSH_OTHER_TOKEN, pushInfo.otherToken)
                if (PushChannelManager.getInstance().isEnabled("message")) {
                    uploadToken(token, callback)
                } else {
                    // With the message module off, the token is returned directly and the status
                    // is never set to "1". As a result, later refreshToken calls keep going to
                    // requestToken.
                    val result = JsonObject()
                    result.addProperty("token", token)
                    callback?.onResponse(result)
                }
                // A null otherToken is passed on as "".
                PushChannelSelector.getChannel()?.onPushToken(context, pushInfo.otherToken ?: "")
            } else {
                //失败提示
                callback?.onFailure(-1, pushInfo.error ?: "", null)
            }
        }
    }

    //上传token/清空，根据hwToken是否为空判断是注册或者反注册
    fun uploadToken(hwToken: String?, callback: ResponseCallback<JsonObject>?) {
        val params = HashMap<String, String>()
        params["method"] = "updateDeviceNum"
        var token = hwToken
        // Null and "" both become "clean", so onSwitchChanged sends devicenumber=clean.
        if (TextUtils.isEmpty(hwToken)) {
            token = "clean"
        }
        params["devicenumber"] = token!!
        PluginRouter.getInstance().dispatch(
            ApplicationHolder.getApplication(),
            "message.provider.serverOperation",
            params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // The branch tests the original hwToken rather than token, so that "clean"
                    // requests are recognised.
                    if (TextUtils.isEmpty(hwToken)) {
                        //已经成功禁用状态
                        LocalStore.saveEncryptedAsync(statusKey, "0")
                        callback?.onResponse(null)
                    } else {
                        LocalStore.saveEncryptedAsync(statusKey, "1")
                        val result = JsonObject()
                        result.addProperty("token", hwToken)
                        callback?.onResponse(result)
                    }

                }

                // A failed clean still marks the status "0" and reports success with null. Only
                // uploads of a real token pass the failure on.
                override fun onFailure(code: Int, message: String?, body: JsonObject?) {
                    if (TextUtils.isEmpty(hwToken)) {
                        //已经禁用状态
                        LocalStore.saveEncryptedAsync(statusKey, "0")
                        callback?.onResponse(null)
                    } else {
                        callback?.onFailure(code, message, body)
                    }
                }
            }
        )
    }

}
