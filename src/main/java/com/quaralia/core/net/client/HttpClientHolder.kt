/*
 * Holds process-wide networking state: a shared interceptor list, the per-host cookie map used by
 * HostCookieJar, the INetworkProvider from ServiceLocator, and the default ClientBuilderFactory
 * both Retrofit factories call. Each builder gets a new cookie jar, timeouts in seconds, SSL and
 * hostname checks from the provider or NetHeaderUtil fallbacks, and a small connection pool. It
 * then gets interceptors in this order: logging, optional body logging, the provider's extras, and
 * finally the shared list.
 */
package com.quaralia.core.net.client

import com.quaralia.core.net.HttpLoggingInterceptor
import com.quaralia.core.net.NetHeaderUtil
import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.rxjava.handler.LoggingInterceptor
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.INetworkProvider

import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object HttpClientHolder {

    /**
     * Read when a builder is made, so only clients built after an interceptor is added include it,
     * and cached clients do not.
     */
    val interceptors = ArrayList<Interceptor>()
    /**
     * Host to cookie list; HostCookieJar synchronizes on this map for every read and write.
     */
    val cookieStore = HashMap<String, List<Cookie>>()

    /**
     * Resolved once, when this object is first initialized.
     */
    @JvmStatic
    val networkProvider = ServiceLocator.requireService(INetworkProvider::class.java)

    @JvmStatic
    var clientFactory: ClientBuilderFactory = object : ClientBuilderFactory {
        override fun newClientBuilder(
            param: SecurityParam?,
            secure: Boolean,
            connectTimeout: Long,
            readTimeout: Long
        ): OkHttpClient.Builder {
            val builder = OkHttpClient().newBuilder()
                .cookieJar(HostCookieJar())
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)

            // Each provider method is called twice: once to test for null and once to use the
            // result.
            if (networkProvider.provideTrustManager() != null)
                builder.sslSocketFactory(NetHeaderUtil.sslSocketFactory(), networkProvider.provideTrustManager()!!)
            else
                builder.sslSocketFactory(NetHeaderUtil.sslSocketFactory(), NetHeaderUtil.trustManager())

            if (networkProvider.provideHostnameVerifier() != null)
                builder.hostnameVerifier(networkProvider.provideHostnameVerifier()!!)
            else
                builder.hostnameVerifier(NetHeaderUtil.hostnameVerifier())

            // Keeps at most 5 idle connections and drops each after 1 second idle.
            builder.connectionPool(ConnectionPool(5, 1L, TimeUnit.SECONDS))
                .addInterceptor(LoggingInterceptor())

            if (SimpleRequest.NEED_LOG) {
                builder.addInterceptor(HttpLoggingInterceptor().apply {
                    setLevel(HttpLoggingInterceptor.Level.BODY)
                })
            }

            networkProvider.provideExtraInterceptors(param, secure)?.apply {
                if (isNotEmpty()) forEach { builder.addInterceptor(it) }
            }

            interceptors.forEach {
                builder.addInterceptor(it)
            }
            return builder
        }
    }
        private set

    fun isParamUrl(url: String): Boolean {
        val url = url.lowercase(Locale.ROOT)
        return url.contains("getappparams")
                || url.contains("appstartparams")
    }
}
