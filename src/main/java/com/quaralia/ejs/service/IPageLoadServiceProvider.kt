/*
 * Service-provider contract with a Boolean enable check, a factory that builds an
 * EJSWebChromeCallback from an EJSPageHost, and a load-error hook that returns a Boolean.
 */
package com.quaralia.ejs.service

import android.webkit.WebView
import com.quaralia.ejs.view.EJSPageHost
import com.quaralia.ejs.view.webview.EJSWebChromeCallback
import com.quaralia.platform.service.providers.base.ServiceProvider

/**
 * 页面加载业务接口
 */
interface IPageLoadServiceProvider : ServiceProvider {
  fun isPageLoadEnabled(): Boolean
  fun createPageView(pageHost: EJSPageHost): EJSWebChromeCallback
  fun onPageLoadError(view: WebView, failingUrl: String, errorCode: Int, description: String): Boolean
}
