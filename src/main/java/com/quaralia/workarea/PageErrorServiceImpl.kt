/*
 * Page-load provider that uses a WebFileChooser as the chrome callback and reports page loading as
 * disabled.
 */
package com.quaralia.workarea

import android.webkit.WebView
import com.quaralia.ejs.control.WebFileChooser
import com.quaralia.ejs.service.IPageLoadServiceProvider
import com.quaralia.ejs.view.EJSPageHost
import com.quaralia.ejs.view.webview.EJSWebChromeCallback

class PageErrorServiceImpl : IPageLoadServiceProvider {
    override fun createPageView(fragment: EJSPageHost): EJSWebChromeCallback {
        return WebFileChooser(fragment)
    }

    /**
     * failingUrl and description are ignored, and the result depends on errorCode alone. Only 412
     * and 521 give true, so 404, for example, gives false.
     */
    override fun onPageLoadError(view: WebView, failingUrl: String, errorCode: Int, description: String): Boolean {
        return when (errorCode) {
            412, 521 -> true
            else -> false
        }
    }

    override fun isPageLoadEnabled(): Boolean {
        return false
    }

}
