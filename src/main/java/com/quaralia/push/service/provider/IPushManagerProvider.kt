/*
 * Declares a push service provider: setup from a Context, registration that reports a
 * PushResultBean to a callback, unregistration, alias binding and debug toggling.
 */
package com.quaralia.push.service.provider

import android.content.Context
import com.quaralia.platform.service.providers.base.ServiceProvider
import com.quaralia.push.bean.PushResultBean

interface IPushManagerProvider : ServiceProvider {
    fun init(context: Context)
    fun registerPush(callback: (PushResultBean) -> Unit)
    fun unregisterPush(flag: Boolean?)
    fun bindAlias(token: String, imei: String)
    fun setDebug(value: Boolean)
}
