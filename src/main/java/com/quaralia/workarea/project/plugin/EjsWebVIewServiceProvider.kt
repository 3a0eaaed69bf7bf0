/*
 * On every URL load, applies the face-verification SDK's WebView settings when the URL starts with
 * any prefix in the shared nsh_urls list, and always returns false. The list is mutable and empty
 * by default, so nothing happens until prefixes are added.
 */
package com.quaralia.workarea.project.plugin

import com.quaralia.core.util.AppContext
import com.quaralia.ejs.service.IEjsWebViewServiceProvider
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.workarea.project.utils.WBH5FaceVerifySDK

import java.util.ArrayList

class EjsWebVIewServiceProvider : IEjsWebViewServiceProvider {
    companion object {
        var nsh_urls: ArrayList<String> = ArrayList()
    }

    override fun interceptLoadUrl(wv: EJSWebView, url: String): Boolean {
        if (EjsWebVIewServiceProvider.nsh_urls.size > 0) {
            for (nshUrl in nsh_urls) {
                if (url.startsWith(nshUrl)) {
                    WBH5FaceVerifySDK.getInstance().setWebViewSettings(
                        wv,
                        AppContext.application
                    )
                    // One matching prefix is enough, so the settings are applied at most once per
                    // load.
                    break
                }
            }
        }
        return false
    }
}
