/*
 * Routes WebView navigations with four URL prefixes out to other apps. Map and payment schemes
 * open through a VIEW intent when the matching app is found installed, and a toast is shown
 * otherwise. tel: opens the dialer. shouldInterceptUrl is the prefix pre-check, while
 * shouldOverrideUrlLoading and shouldInterceptRequest run the same dispatch for the string and
 * request forms. Both SSL hooks take no action.
 */
package com.quaralia.workarea

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.text.ToastUtil
import com.quaralia.ejs.IWebClientService
import com.quaralia.workarea.project.utils.CommonUtils

/**
 *@Description  webClientService
 **/
class WebClientServiceImpl : IWebClientService {

    /**
     * Keep these four prefixes in step with the ones shouldOverrideUrlLoading and
     * shouldInterceptRequest intercept.
     */
    override fun shouldInterceptUrl(url: String): Boolean {
        return !url.isNullOrEmpty() && (url.startsWith("baidumap://") || url.startsWith("androidamap://")||url.startsWith("tel:") || url.startsWith("alipays://"))
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // This returns true for these three prefixes whether or not the target app is installed,
        // so a missing app yields only a toast.
        if (url.startsWith("baidumap://") || url.startsWith("androidamap://") || url.startsWith("alipays://")) {
            openMapOrPayApp(url,view.context)
            return true
        }else if (url.startsWith("tel:")){
            val intent =  Intent()
            intent.data = Uri.parse(url)
            intent.action = "android.intent.action.DIAL"
            // NEW_TASK is required because the dial intent is started from the application context
            // rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.application.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * The request form (WebView's on API 24 and later). It reads the URL from the request Uri.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (url.startsWith("baidumap://") || url.startsWith("androidamap://") || url.startsWith("alipays://")) {
            openMapOrPayApp(url,view.context)
            return true
        }else if (url.startsWith("tel:")){
            val intent =  Intent()
            // The request Uri is reused directly rather than being parsed again from the string.
            intent.data = request.url
            intent.action = "android.intent.action.DIAL"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.application.startActivity(intent)
            return true
        }
        return false
    }

    private fun openMapOrPayApp(url: String,context: Context){
        if (url.startsWith("baidumap://")) {
            if (CommonUtils.isBaiduMapInstalled()) {
                startViewIntent(
                    context,
                    url
                )
            } else {
                ToastUtil.showShort("未安装百度地图")
            }
        }

        if (url.startsWith("androidamap://")) {
            if (CommonUtils.isGdMapInstalled()) {
                startViewIntent(
                    context,
                    url
                )
            } else {
                ToastUtil.showShort("未安装高德地图")
            }
        }

        if (url.startsWith("alipays://")) {
            if (CommonUtils.isAiLiPayInstalled()) {
                startViewIntent(
                    context,
                    url
                )
            } else {
                ToastUtil.showShort("未安装支付宝")
            }
        }
    }
    private fun startViewIntent(context: Context, url: String) {
        // This starts the activity from the WebView's own context with no options and no NEW_TASK
        // flag.
        ContextCompat.startActivity(
            context,
            Intent("android.intent.action.VIEW", Uri.parse(url)), null
        )
    }

    /**
     * Returns false for every SslError without inspecting it.
     */
    override fun shouldOverrideSslError(view: WebView, handler: SslErrorHandler, error: SslError): Boolean {
        return false
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {

    }

}
