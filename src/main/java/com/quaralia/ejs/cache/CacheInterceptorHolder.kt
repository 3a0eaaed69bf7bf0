package com.quaralia.ejs.cache

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * 持有 WebResourceCache，用于拦截
 */
object CacheInterceptorHolder {

    /**
     * While no handler is held (before [init]), both intercept methods return null.
     */
    private var handler: WebResourceCache? = null

    @JvmStatic
    fun init(context: android.content.Context) {
        if (handler == null) {
            handler = WebResourceCache(context)
        }
    }

    fun interceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        return handler?.interceptRequest(request)
    }

    fun interceptUrl(url: String?): WebResourceResponse? {
        return handler?.interceptUrl(url)
    }
}
