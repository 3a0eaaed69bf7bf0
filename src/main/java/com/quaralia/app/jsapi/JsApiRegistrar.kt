/*
 * Exposes single reflected methods to the JavaScript bridge. Each method is stored in
 * JSBridge.exposedMethods under its module, and its enable config goes through
 * ApiModule.applyEnableConfig. registerAuthApi uses this to expose WplAuthApi.getUserAuthCode
 * under "auth".
 */
package com.quaralia.app.jsapi

import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.jsbridge.JSBridge
import com.quaralia.ejs.view.EJSPageHost
import com.quaralia.ejs.view.webview.EJSWebView
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.HashMap

object JsApiRegistrar {

    @JvmStatic
    fun registerMethod(
            moduleName: String,
            method: Method,
            apiEnableConfig: ApiModule.ApiEnableConfig = ApiModule.ApiEnableConfig()
    ) {
        // Methods are keyed by name only, so a second method with the same name in a module
        // replaces the first.
        val exposedMethods = JSBridge.exposedMethods[moduleName] ?: HashMap()
        exposedMethods[method.name] = method
        JSBridge.exposedMethods[moduleName] = exposedMethods

        ApiModule.applyEnableConfig(moduleName, apiEnableConfig)
    }

    @JvmStatic
    fun registerAuthApi() {
        try {
            val method = WplAuthApi::class.java.getDeclaredMethod(
                    "getUserAuthCode",
                    EJSPageHost::class.java,
                    EJSWebView::class.java,
                    JSONObject::class.java,
                    Callback::class.java
            )
            registerMethod("auth", method)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
    }
}
