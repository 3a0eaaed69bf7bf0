/*
 * Routes push tokens according to the phone's ROM. On MIUI and Flyme, it first fetches a value
 * through CcimPushHelper.fetchImei, uploads that value and binds it as an alias with the provider.
 * On Huawei, Honor, Oppo and Vivo, it uploads the token directly. On any other ROM nothing
 * happens, and notifications are ignored.
 */
package com.quaralia.push.channel

import android.content.Context
import com.quaralia.core.net.ResponseCallback
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.vendor.CcimPushHelper
import com.quaralia.push.vendor.RomChecker
import com.google.gson.JsonObject

open class CcimPushChannel : PushChannel {

    /**
     * The provider is looked up on first use and may be null, in which case bindAlias is skipped.
     */
    val provider by lazy {
        ServiceLocator.findService(IPushManagerProvider::class.java)
    }

    override fun onPushToken(context: Context, token: String) {
        // The ROM checks run in this order and only the first match acts.
        if (RomChecker.isMiui()) {
            registerPushToken(context)
        } else if (RomChecker.isFlyme()) {
            registerVendorToken(context, token)
        } else if (RomChecker.isHuawei() || RomChecker.isHonor() || RomChecker.isOppo() || RomChecker.isVivo()) {
            //将token 传到ccim服务器register
            CcimPushHelper.uploadPushToken(context, token)
        }

    }

    /**
     * Only the four ROMs in this check handle the second token, so MIUI and Flyme ignore it.
     */
    override fun onOtherToken(context: Context, token: String) {
        if (RomChecker.isHuawei() || RomChecker.isHonor() || RomChecker.isOppo() || RomChecker.isVivo()) {
            CcimPushHelper.uploadPushToken(context, token)
        }
    }

    /**
     * On MIUI the incoming token is not used, and the alias is bound with an empty first argument.
     */
    fun registerPushToken(context: Context) {
        CcimPushHelper.fetchImei(context, object : ResponseCallback<String> {
            override fun onResponse(imei: String?) {
                // The upload happens even when the fetched value is null; only bindAlias requires
                // it to be non-null.
                CcimPushHelper.uploadPushToken(context, imei)
                if (imei != null) {
                    provider?.bindAlias("", imei)
                }
            }

            // A failed fetch ends here, with no upload and no alias.
            override fun onFailure(code: Int, message: String, body: JsonObject?) {

            }

        })
    }

    /**
     * Same flow as registerPushToken, except the vendor token is bound together with the fetched
     * value.
     */
    fun registerVendorToken(context: Context, pushToken: String) {
        CcimPushHelper.fetchImei(context, object : ResponseCallback<String> {
            override fun onResponse(imei: String?) {
                CcimPushHelper.uploadPushToken(context, imei)
                if (imei != null) {
                    provider?.bindAlias(pushToken, imei)
                }
            }

            override fun onFailure(code: Int, message: String, body: JsonObject?) {

            }

        })

    }

    override fun onNotification(context: Context, notificationtype: String, mesagecontent: String) {
    }
}
