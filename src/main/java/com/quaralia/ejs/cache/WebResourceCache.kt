/*
 * Serves WebView resource loads through an OkHttp client with a disk cache, so static files can
 * come from local storage. interceptRequest and interceptUrl both lead to fetchCached. fetchCached
 * first asks isCacheable whether the URL qualifies, then builds an OkHttp request, which it marks
 * with the internal WebResourceInterceptorKey header when the result must not be stored. The
 * network interceptor cacheInterceptor strips that marker and rewrites Cache-Control, which the
 * OkHttp cache then obeys. A null result from either entry point means no response is offered.
 */
package com.quaralia.ejs.cache

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * WebResourceCache 用于拦截和处理WebResourceRequest和WebResourceResponse。
 */
class WebResourceCache {

    /**
     * The application context, used only to check whether the network is available.
     */
    private lateinit var context: Context

    /**
     * Any value other than CACHE makes fetchCached return null for every URL.
     */
    private lateinit var cacheMode: CacheMode

    private lateinit var cacheRules: CacheRules

    /**
     * When set, this alone decides cacheability for http URLs and bypasses the extension rules.
     */
    private var customFilter: ((String) -> Boolean)? = null

    private lateinit var client: OkHttpClient

    /**
     * A value of 1 marks every fetched resource no-store.
     */
    private var cacheFlag:Int = 0

    /**
     * These three headers are sent by interceptUrl only when non-empty, and the Context
     * constructor sets all three to empty.
     */
    private lateinit var origin:String

    private lateinit var referer:String

    private lateinit var userAgent:String

    constructor()

    /**
     * Caches static resources (by extension, [DefaultCacheRules]) in the app's cache folder.
     */
    constructor(context: Context) {
        // Keeping the application context stops the long-lived client from holding on to the
        // caller's context.
        this.context = context.applicationContext
        this.cacheMode = CacheMode.CACHE
        this.cacheRules = DefaultCacheRules()
        // The disk cache holds up to 100 × 1024 × 1024 = 104,857,600 bytes. Because
        // cacheInterceptor is a network interceptor, it sees each network response before the
        // cache does, so its rewritten headers decide what gets stored.
        this.client = OkHttpClient.Builder()
            .cache(Cache(java.io.File(context.cacheDir, "ejs_web_cache"), 100L * 1024 * 1024))
            .addNetworkInterceptor(::cacheInterceptor)
            .build()
        this.origin = ""
        this.referer = ""
        this.userAgent = ""
    }

    /**
     * Responses are kept for a day unless the request carries WebResourceInterceptorKey NOCACHE.
     */
    private fun cacheInterceptor(chain: Interceptor.Chain): Response {
        val key = chain.request().header("WebResourceInterceptorKey")
        // The marker is removed before proceeding, so it never reaches the server.
        val request = chain.request().newBuilder().removeHeader("WebResourceInterceptorKey").build()
        val response = chain.proceed(request)
        val cacheControl = if (key == CacheMode.NOCACHE.name) "no-store" else "public, max-age=86400"
        return response.newBuilder().removeHeader("Pragma").header("Cache-Control", cacheControl).build()
    }

    /**
     * Scripts, styles, images and fonts are cached; pages and data are not.
     */
    class DefaultCacheRules : CacheRules {
        private val cacheable = setOf("js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf", "otf")
        private val noCache = setOf("html", "htm", "json", "php", "jsp")

        /**
         * Matching uses the lowercased extension, so "PNG" matches "png". isExcluded and isNoCache
         * read the same set.
         */
        override fun isExcluded(url: String): Boolean = noCache.contains(url.lowercase())

        override fun isCacheable(url: String): Boolean = cacheable.contains(url.lowercase())

        override fun isNoCache(url: String): Boolean = noCache.contains(url.lowercase())
    }

    private fun fetchCached(
        url: String?,
        headers: MutableMap<String, String>?
    ): WebResourceResponse? {
        // A null return offers no response for the URL. isCacheable also rules out null and empty
        // URLs, and the non-null assertion below relies on that.
        if (cacheMode != CacheMode.CACHE || !isCacheable(url)) {
            return null
        }
        try {
            val requestBuilder: Request.Builder = Request.Builder().url(url!!)
            val extension = MimeUtils.getFileExtension(url)
            // A null header map is replaced by an empty one, so the marker can still be added.
            val allHeaders: MutableMap<String, String> = headers ?: HashMap()
            //通过后缀的规则：不缓存，强制WebResourceInterceptorKey 为NOCACHE
            if (cacheRules.isNoCache(extension)) {
                allHeaders["WebResourceInterceptorKey"] = CacheMode.NOCACHE.name
            }
            //cacheFlag 为1时，不缓存，强制WebResourceInterceptorKey 为NOCACHE
            if (cacheFlag == 1) {
                allHeaders["WebResourceInterceptorKey"] = CacheMode.NOCACHE.name
            }
            // Copies every header onto the request, including the marker that cacheInterceptor
            // later strips.
            for ((key, value) in allHeaders) {
                requestBuilder.header(key, value)
            }
            // When offline, FORCE_CACHE makes OkHttp answer only from the disk cache. With no
            // stored copy, OkHttp returns a 504, which is handled below.
            if (!HttpUtils.isNetworkAvailable(context)) {
                val cacheControl: CacheControl = CacheControl.FORCE_CACHE
                requestBuilder.cacheControl(cacheControl)
            }
            val request: Request = requestBuilder.build()
            // Runs synchronously on the calling thread.
            val response: Response = client.newCall(request).execute()
            // A 504 from response.code() while offline yields null rather than a wrapped response.
            if (response.code() == 504 && !HttpUtils.isNetworkAvailable(context)) {
                return null
            }
            // The MIME type comes from the URL, not from the response. The body stream is passed
            // on unread and is consumed by whoever reads the WebResourceResponse.
            val webResponse = WebResourceResponse(
                MimeUtils.getMimeType(url), "",
                response.body()?.byteStream()
            )
            // Status, reason and headers can be set only from API 21 onward. The platform rejects
            // an empty reason phrase, so an empty message is replaced by "OK".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                var reason = response.message()
                if (TextUtils.isEmpty(reason)) {
                    reason = "OK"
                }
                webResponse.setStatusCodeAndReasonPhrase(response.code(), reason)
                // Headers are converted from OkHttp's name-to-list multimap through
                // HttpUtils.convertHeaders.
                webResponse.setResponseHeaders(HttpUtils.convertHeaders(response.headers().toMultimap()))
            }
            return webResponse
        } catch (e: Exception) {
            // Any failure, from a network error to a malformed URL, yields null, so the caller
            // gets no response rather than an exception.
            return null
        }
    }

    /**
     * 拦截request请求，进行缓存处理
     */
    fun interceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        // A null request gives null without touching the cache.
        if (request != null) {
            return fetchCached(request.url.toString(), request.requestHeaders)
        }
        return null
    }

    /**
     * 拦截引入地址处理，进行缓存处理
     */
    fun interceptUrl(url: String?): WebResourceResponse? {
        // URL interception has no request headers of its own, so the stored Origin, Referer and
        // User-Agent are supplied when they are set.
        val headerMap: MutableMap<String, String> = mapOf("Origin" to origin, "Referer" to referer, "User-Agent" to userAgent).filterValues { it.isNotEmpty() }.toMutableMap()
        // fetchCached receives a fresh mutable map, so the no-store marker can be added to it.
        return fetchCached(url, headerMap)

    }


    /**
     * 此处的判定可通过截取传过来的URL进行判定
     *
     * @return 是否需要拦截
     */
    private fun isCacheable(url: String?): Boolean {
        // Only URLs starting with "http" qualify, which covers both http and https.
        if (TextUtils.isEmpty(url) || !url!!.startsWith("http")) {
            return false
        }
        if (customFilter != null) {
            return customFilter!!(url)
        }
        // With DefaultCacheRules, extension "css" is cacheable and not excluded, so the result is
        // true. "html" is excluded, so false. "mp4" is in neither set, so false.
        val extension: String = MimeUtils.getFileExtension(url)
        if (TextUtils.isEmpty(extension)) {
            return false
        }
        //不在不缓存的列表 && 已在缓存后缀的列表
        return !cacheRules.isExcluded(extension) && cacheRules.isCacheable(extension)
    }

}
