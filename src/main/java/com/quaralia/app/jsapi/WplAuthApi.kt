/*
 * Answers the bridge's auth-code request. It asks AppApiRequests for an auth client keyed by the
 * page's "appkey" parameter, shows loading through the transformer, and relays the result to the
 * JavaScript callback through AuthCallback.
 */
package com.quaralia.app.jsapi

import com.quaralia.app.api.AppApiRequests
import com.quaralia.core.rxjava.handler.LoadingTransformers
import com.quaralia.core.rxjava.observer2.BaseObserver
import com.quaralia.ejs.api.AuthApi
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.view.EJSPageHost
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import org.json.JSONObject

open class WplAuthApi
    : AuthApi() {

    override fun getUserAuthCode(webLoader: EJSPageHost, view: EJSWebView?, param: JSONObject, callback: Callback) {
        // The request is made only when the provider's isOfflineMode is true; otherwise the
        // callback fails with "未登录".
        if (ServiceLocator.requireService(ICommonInfoProvider::class.java).isOfflineMode) {
            // If getAuthClient returns null, the whole chain is null and the elvis branch fails
            // the callback with "获取失败".
            AppApiRequests.getAuthClient(param.optString("appkey"))?.compose(LoadingTransformers.createTransformer())?.subscribe(AuthCallback(callback))
            ?: callback.applyFail("获取失败")
        } else {
            callback.applyFail("未登录")
        }
    }

    // Forwards the observer's success map to applySuccess and its error message to applyFail.
    class AuthCallback(private val callback: Callback) : BaseObserver<Map<String, Any>>() {
        override fun onSuccess(t: Map<String, Any>?) {
            @Suppress("UNCHECKED_CAST")
            onAuthSuccess(t as Map<String, Any>?)
        }

        override fun onError(code: Int, msg: String?, response: JsonObject?) {
            callback.applyFail(msg)
        }

        protected fun onAuthSuccess(map: Map<String, Any>?) {
            callback.applySuccess(map)
        }
    }
}
