package com.quaralia.ejs.service

import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.quaralia.ejs.view.webview.EJSWebChromeCallback
import com.quaralia.platform.service.providers.base.ServiceProvider

/**
 * Hooks for the web chrome client; each intercept method returns true when the provider takes over
 * and the default behaviour is skipped.
 */
interface IEJSWebChromeClientServiceProvider : ServiceProvider {
  /**
   * The request is nullable, so implementations must cope with a null permission request.
   */
  fun interceptPermissionRequest(request: PermissionRequest?): Boolean

  /**
   * Web 框架的 JSConfirm 提示框被调用拦截
   * @param result JsResult
   * @return true 拦截操作 false 保留默认操作
   */
  fun interceptJsConfirm(result: JsResult): Boolean

  /**
   * Web 框架的 JSAlert 提示框被调用拦截
   * @param result JsResult
   * @return true 拦截操作 false 保留默认操作
   */
  fun interceptJsAlert(result: JsResult): Boolean

  /**
   * 拦截文件选择功能，允许前端文件选择由业务层处理
   * @param webView WebView
   * @param filePathCallback ValueCallback<Array<Uri>>
   * @param fileChooserParams WebChromeClient.FileChooserParams
   * @return true 拦截操作 false 保留默认操作
   */
  fun interceptShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                               fileChooserParams: WebChromeClient.FileChooserParams, callback: EJSWebChromeCallback): Boolean
}
