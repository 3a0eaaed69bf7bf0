/*
 * Checks an account's binding status by login id for the forgotten-password screen. The response's
 * phone and face binding flags go into ConfigStorage under keys prefixed by the login id. The
 * admin name and phone go under fixed keys. The activity then gets the phone-binding flag and
 * phone number, and request failures show the server's error message.
 */
package com.quaralia.app.presenter

import android.text.TextUtils
import com.quaralia.app.v820.main.set_password.AccountRequestService
import com.quaralia.app.view.FrogetPwdInputActivity
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.ConfigStorage
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.control.PageHost
import com.google.gson.JsonObject

open class ForgetPwdInputPresenter(
    private val control: PageHost,
    private val view: FrogetPwdInputActivity
) {

    private val passwordModel = AccountRequestService()

    fun queryAccountInfo(loginId: String) {

        // The anonymous callback both receives the response and parses it in its own helper.
        passwordModel.queryBindingStatus(loginId,object : ResponseCallback<JsonObject> {
            override fun onResponse(t: JsonObject?) {
                // A null response skips all handling, so the view never gets a result.
                handleAccountInfo(t)
            }

            fun handleAccountInfo(obj: JsonObject?) {
                obj?.let {

                    val hasFacekey: Boolean = run {
                        if (it.has("facebinding") && it["facebinding"].asInt == 0
                            && ServiceLocator.requireService(ICommonInfoProvider::class.java).hasPermission("arcface")) {
                            TextUtils.equals(ConfigStorage.getString("hasface"), "1")
                        } else {
                            false
                        }
                    }

                    //绑定手机
                    val hasPhonebind: Boolean =
                        it.has("cellphonebinding") && it["cellphonebinding"].asInt == 1

                    //绑定人脸
                    val hasFacebind: Boolean =
                        it.has("facebinding") && it["facebinding"].asInt == 1


                    // A binding counts only when the field is present and equals 1; for loginId
                    // "u1" with cellphonebinding 1, "u1_isPhone" is stored as "true".
                    ConfigStorage.putString("${loginId}_isFace", hasFacebind.toString())
                    ConfigStorage.putString("${loginId}_isPhone", hasPhonebind.toString())
                    // A missing admin or adminphone field stores an empty string.
                    val admin = if (it.has("admin")) it["admin"].asString else ""

                    //账号管理员手机号
                    val adminphone = if (it.has("adminphone")) it["adminphone"].asString else ""

                    // These keys carry no login id, so each query overwrites the previous
                    // account's admin contact.
                    ConfigStorage.putString("admin", admin)
                    ConfigStorage.putString("adminphone", adminphone)
                    // Without a cellphone field the activity still gets a result, with an empty
                    // phone.
                    if (it.has("cellphone")) {

                        val phone = it["cellphone"].asString
                        view.onCheckResult(hasPhonebind, phone)
                    } else {
                        view.onCheckResult(hasPhonebind, "")
                    }
                }


            }

            override fun onFailure(errorCode: Int, errorMsg: String?, response: JsonObject?) {
                // Only the error message reaches the view; the code and response body are dropped.
                view.showError(errorMsg)

            }
        })
    }
}
