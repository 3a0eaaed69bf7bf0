package com.quaralia.ejs.service

import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.platform.service.providers.base.ServiceProvider

/**
 * Business hook for web navigation; returning true stops the default loading of url.
 */
interface IEjsWebViewServiceProvider : ServiceProvider {
  /**
   * WebView的业务拦截器，用于拦截用户的一些网页跳转操作
   * @param view EJSWebView
   * @param url String
   * @return true 拦截操作  false 保留默认操作
   */
  fun interceptLoadUrl(view: EJSWebView, url: String): Boolean
}
