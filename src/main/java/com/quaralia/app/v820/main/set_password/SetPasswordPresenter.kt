/*
 * Drives the password and security screen by calling AccountRequestService or plugin providers and
 * turning each callback into PageHost or SetPasswordActivity updates, toasts, or ConfigStorage
 * entries. Face and phone binding flags are stored as "true"/"false" strings under keys prefixed
 * with the login id, and both registerFace and loadBindingStatus write the face key. uploadPhoto
 * chains the upload with a user-info refresh, and changePassword chains SM2 encryption with
 * resetPassword. In both cases the second request starts only from the first one's onResponse.
 */
package com.quaralia.app.v820.main.set_password

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.app.common.AppConfig2
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.text.ToastUtil
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.baseactivity.control.PageHost
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus

/**
 * 设置密码与安全（面部识别）Presenter
 */
class SetPasswordPresenter(
    val control: PageHost,
    val view: SetPasswordActivity,
) {

    val service = AccountRequestService()
    private val commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider::class.java)

    /**
     * 上传头像，成功后刷新用户状态
     */
    fun uploadPhoto(path: String) {
        // control.initViews() runs before the upload, and every completion path below, success or
        // failure at either stage, calls control.onBack().
        control.initViews()
        service.uploadPhoto(path, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // The upload reply itself is ignored; success only triggers a getuserinfo_v8
                // request whose result replaces the stored user data.
                val params = mapOf("method" to "getuserinfo_v8", "photourl_optimize" to "1")
                PluginRouter.instance.dispatch(control.context, "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
                    override fun onResponse(userInfoResponse: JsonObject?) {
                        control.onBack()
                        // The whole user-info JSON is stored through setCookie; a null response
                        // passes null.
                        commonInfoProvider.setCookie(userInfoResponse?.toString())
                        // 通知用户信息已刷新
                        EventBus.getDefault().post(EventMessage(28673))
                    }

                    // A failed refresh after a successful upload shows no message.
                    override fun onFailure(errorCode: Int, errorMsg: String?, errorBody: JsonObject?) {
                        control.onBack()
                    }
                })
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, errorBody: JsonObject?) {
                control.onBack()
                // Falls back to the user_change_fail string when errorMsg is null or empty.
                control.setSubtitle(if (TextUtils.isEmpty(errorMsg)) control.context.getString(R.string.user_change_fail) else errorMsg)
            }
        })
    }

    /**
     * 注册人脸
     */
    fun registerFace() {
        service.registerFace(object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                if (response != null) {
                    // Only a non-null response marks the face as bound; for login id "u01" the key
                    // is "u01_isFace" with value "true". A null response changes nothing and shows
                    // no toast.
                    ConfigStorage.putString("${commonInfoProvider.extraJson.optString("loginid")}_isFace", "true")
                    ToastUtil.showShort(control.context.getString(R.string.face_has_bind))
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, errorBody: JsonObject?) {
                ToastUtil.showShort("注册人脸失败")
            }
        })
    }

    /**
     * 加载绑定状态（人脸、手机号），并更新 view 中的菜单显示
     */
    fun loadBindingStatus() {
        // Read once, so the request and both storage keys use the same id even if the provider's
        // data changes before the reply.
        val loginId = commonInfoProvider.extraJson.optString("loginid")
        service.queryBindingStatus(loginId, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                if (response != null) {
                    // cellphonebinding == 1表示手机号已绑定
                    var isPhone = false
                    if (response.has("cellphonebinding")) {
                        try {
                            // Gson's asInt also parses a numeric string, so "1" counts as bound; a
                            // missing key, or a value that makes asInt throw, leaves the flag
                            // false.
                            isPhone = response["cellphonebinding"].asInt == 1
                        } catch (_: Exception) {
                        }
                    }
                    // facebinding == 1表示已注册人脸
                    var isFace = false
                    if (response.has("facebinding")) {
                        try {
                            isFace = response["facebinding"].asInt == 1
                        } catch (_: Exception) {
                        }
                    }
                    // 存储人脸状态和手机号状态
                    ConfigStorage.putString("${loginId}_isFace", isFace.toString())
                    // Both flags overwrite whatever was stored before, including a "true" written
                    // by registerFace.
                    ConfigStorage.putString("${loginId}_isPhone", isPhone.toString())
                    // 更新view中的设置项状态
                    if (AppConfig2.isSmsEnabled()) {
                        view.updateBindOptions(!isFace, !isPhone)
                    } else {
                        view.updateBindOptions(!isFace, false)
                    }
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, errorBody: JsonObject?) {
                // A failure passes (false, false), the same values a fully bound account produces.
                view.updateBindOptions(false, false)
            }
        })
    }

    /**
     * 修改密码
     * @param newPwd 新密码（未加密前的原始密码）
     */
    fun changePassword(newPwd: String) {
        val map = HashMap<String, String>()
        // The password reaches resetPassword only after the sm provider encrypts it with method
        // encryptSM2.
        map["method"] = "encryptSM2"
        map["plaintext"] = newPwd
        val pubK = ConfigStorage.getString("sm2-public-key")
        // pubk is added only when a non-empty key is stored; otherwise the request carries just
        // method and plaintext.
        if (!pubK.isNullOrEmpty()) {
            map["pubk"] = pubK
        }
        PluginRouter.instance.dispatch(control.context, "sm.provider.operation", map, object : ResponseCallback<JsonObject> {
            // The "result" field of the encryption reply is used as the new password; a null reply
            // or a missing field gives an empty string, which is still passed to resetPassword.
            override fun onResponse(response: JsonObject?) {
                // 加密成功后调用重置密码
                service.resetPassword(response?.get("result")?.asString.orEmpty(), object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        ToastUtil.showShort(control.context.getString(R.string.pwd_change_success))
                        control.activity.finish()
                        control.onStart()
                    }

                    override fun onFailure(errorCode: Int, errorMsg: String?, errorBody: JsonObject?) {
                        // Both the reset failure and the encryption failure below show errorMsg,
                        // or an empty toast when it is null.
                        ToastUtil.showShort(errorMsg ?: "")
                    }
                })
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, errorBody: JsonObject?) {
                ToastUtil.showShort(errorMsg ?: "")
            }
        })
    }
}
