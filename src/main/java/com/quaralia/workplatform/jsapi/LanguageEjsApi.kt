/*
 * Exposes one EJS bridge method, "getLanguageType", under the registration name "language". It
 * returns LocaleHelper's current language code to the web page as a map under the key
 * "languagetype".
 */
package com.quaralia.workplatform.jsapi

import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.jsbridge.IBridgeImpl
import com.quaralia.ejs.view.EJSPageHost
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.workplatform.locale.LocaleHelper

import org.json.JSONObject

/**
 * EJS 语言Api
 *
 */
class LanguageEjsApi : IBridgeImpl {

    companion object {
        const val REGISTER_NAME = "language"
    }

    override fun callMethod(
        methodName: String?, host: EJSPageHost?, view: EJSWebView?,
        params: JSONObject?, callback: Callback?,
    ) {
        // Any other method name is ignored and the callback is never invoked, so the page gets no
        // reply.
        if (methodName == "getLanguageType") {
            val valueMap: MutableMap<String, Any> = HashMap()
            valueMap["languagetype"] = LocaleHelper.getLanguageType()
            callback?.applySuccess(valueMap)
        }
    }

    override fun provideMethodNames(): ArrayList<String> {
        val nameList = ArrayList<String>()
        nameList.add("getLanguageType")
        return nameList
    }
}
