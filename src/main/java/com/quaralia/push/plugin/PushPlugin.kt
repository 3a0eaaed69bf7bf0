/*
 * Routes a plugin request to PushManager2 by its "method" entry. Either register name calls
 * registerDevice when "isreregister" is "1" and refreshToken otherwise. Either unregister name
 * calls onSwitchChanged with whether "issqueezed" is "1". "enableDebug" calls setPushEnabled with
 * whether "isopen" is "1". Any other or missing method does nothing, and the callback is not
 * called here.
 */
package com.quaralia.push.plugin

import android.content.Context
import android.text.TextUtils
import com.quaralia.core.net.ResponseCallback
import com.quaralia.plugin.PluginAction
import com.quaralia.push.PushManager2
import com.google.gson.Gson
import com.google.gson.JsonObject

open class PushPlugin : PluginAction() {
    private val registerAction = "registerXG"
    private val registerPushAction = "registerPush"
    private val unregisterXgAction = "unRegisterXG"
    private val unregisterPushAction = "unRegisterPush"
    private val enableDebugAction = "enableDebug"
    private var gson: Gson? = null
    override fun invoke(context: Context, requestData: Map<String, String>, callback: ResponseCallback<JsonObject>?) {
        if (gson == null) {
            gson = Gson()
        }

        // Flags count as true only for the exact string "1"; a null or any other value passes
        // false.
        val method = requestData["method"]
        val isOpen = requestData["isopen"]
        val isReregister = requestData["isreregister"]
        val isSqueezed = requestData["issqueezed"]
        when {
            // A null method never equals any of the non-null action names, so a request without
            // "method" falls through every branch.
            TextUtils.equals(registerAction, method) || TextUtils.equals(registerPushAction, method) -> if (TextUtils.equals("1", isReregister)) {
                PushManager2.instance.registerDevice(context, callback)
            } else PushManager2.instance.refreshToken(context, callback)
            TextUtils.equals(unregisterXgAction, method) || TextUtils.equals(unregisterPushAction, method) -> PushManager2.instance.onSwitchChanged(callback, TextUtils.equals(isSqueezed, "1"))
            TextUtils.equals(enableDebugAction, method) -> PushManager2.instance.setPushEnabled(TextUtils.equals(isOpen, "1"))
        }
    }
}
