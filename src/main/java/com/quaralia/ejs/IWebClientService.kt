/*
 * Hooks that a ServiceProvider exposes for WebView client events: SSL errors, request and URL
 * interception, and navigation. All but onReceivedSslError answer with a Boolean.
 */
package com.quaralia.ejs

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.quaralia.platform.service.providers.base.ServiceProvider

interface IWebClientService : ServiceProvider {
    fun shouldOverrideSslError(
        view: WebView, handler: SslErrorHandler, error: SslError
    ): Boolean

    fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): Boolean

    /**
     * 跳转拦截
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean

    fun shouldInterceptUrl(url: String): Boolean

    fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError)

}
