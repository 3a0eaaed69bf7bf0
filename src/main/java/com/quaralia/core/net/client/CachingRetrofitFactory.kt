/*
 * Builds Retrofit service proxies while caching OkHttp clients and Retrofit instances in two
 * concurrent maps, so each distinct client key and base URL pairing is built once and then reused.
 * The overloads without a param fetch the security parameter from ICommonInfoProvider and
 * delegate. createService asks ensureClient for a client with secure true, and createStrictService
 * asks for secure false. Both then go through createForKey, which resolves the Retrofit for the
 * URL and key and creates the proxy. Timeouts are not part of either key, so a later call with
 * other timeouts reuses the client built by the first call for that key.
 */
package com.quaralia.core.net.client

import com.quaralia.core.rxjava.converter.GsonConverterFactory
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import okhttp3.OkHttpClient

import java.util.concurrent.ConcurrentHashMap

/**
 * A caching service factory that reuses the [OkHttpClient] and [Retrofit] instances built for the same security parameters.
 */
open class CachingRetrofitFactory : ServiceFactory {

    /**
     * Keyed by the string from ensureClient, such as "true_" followed by the parameter's toString.
     */
    private val clients = ConcurrentHashMap<String, OkHttpClient>()
    /**
     * Keyed by base URL, an underscore, then the client key, so one client can back several base
     * URLs.
     */
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    override fun <T> createService(
        baseUrl: String,
        c: Class<*>,
        connectTimeout: Long,
        readTimeout: Long
    ): T? {
        val param = ServiceLocator.requireService(ICommonInfoProvider::class.java).getSecurityParam()
        return createService(baseUrl, c, param, connectTimeout, readTimeout)
    }

    override fun <T> createService(
        baseUrl: String,
        c: Class<*>,
        param: SecurityParam?,
        connectTimeout: Long,
        readTimeout: Long
    ): T? {
        // A null param makes the key null, and createForKey then returns null without building
        // anything.
        return createForKey(baseUrl, c, resolveNullableKey(param, connectTimeout, readTimeout));
    }

    override fun <T> createStrictService(
        baseUrl: String,
        c: Class<*>,
        connectTimeout: Long,
        readTimeout: Long
    ): T? {
        val param = ServiceLocator.requireService(ICommonInfoProvider::class.java).getSecurityParam()
        return createStrictService(baseUrl, c, param, connectTimeout, readTimeout)
    }

    override fun <T> createStrictService(
        baseUrl: String,
        c: Class<*>,
        param: SecurityParam?,
        connectTimeout: Long,
        readTimeout: Long
    ): T? {
        // A null param throws here, outside createForKey's catch, so strict creation fails loudly
        // where createService would return null.
        return createForKey(baseUrl, c, resolveKey(param!!, connectTimeout, readTimeout));
    }

    fun <T> createForKey(baseUrl: String?, c: Class<*>, key: String?): T? {
        try {
            if (baseUrl.isNullOrEmpty() || key.isNullOrEmpty()) {
                return null
            }
            // The client must already exist under this key, since ensureRetrofit passes it to the
            // builder with a non-null assertion.
            clients[key] ?: return null
            // ensureRetrofit returns the composite key rather than the instance, so the instance
            // is read back from the map here.
            val retrofit = retrofits[ensureRetrofit(baseUrl, key)]
                ?: throw Exception("instance of retrofit is Uninstantiated (null)")
            // Unchecked cast: the caller's T must match the interface given in c.
            return retrofit.create(c) as T?
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun ensureRetrofit(baseurl: String, okHttpClientKey: String): String {
        val key = "${baseurl}_${okHttpClientKey}"
        if (retrofits[key] == null) {
            synchronized(retrofits) {
                if (retrofits[key] == null) {
                    val retrofit = Retrofit.Builder()
                        .baseUrl(baseurl)
                        .client(clients[okHttpClientKey]!!)
                        .addConverterFactory(GsonConverterFactory.createDefault())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                    retrofits[key] = retrofit
                }
            }
        }
        return key
    }

    private fun resolveKey(param: SecurityParam?, connectTimeout: Long, readTimeout: Long): String {
        return ensureClient(param, false, connectTimeout, readTimeout)
    }

    private fun resolveNullableKey(param: SecurityParam?, connectTimeout: Long, readTimeout: Long): String? {
        return param?.let { ensureClient(it, true, connectTimeout, readTimeout) }
    }

    private fun ensureClient(
        param: SecurityParam?,
        secure: Boolean,
        connectTimeout: Long,
        readTimeout: Long
    ): String {
        // The key depends only on the secure flag and the param's string form, so equal strings
        // share one client. A null param gives "true_null" or "false_null".
        val key = "${secure}_$param"
        if (clients[key] == null) {
            // Same double-checked pattern as ensureRetrofit, locking on the client map itself.
            synchronized(clients) {
                if (clients[key] == null) {
                    val client = HttpClientHolder.clientFactory
                        .newClientBuilder(param, secure, connectTimeout, readTimeout)
                        .build()
                    clients[key] = client
                }
            }
        }
        return key
    }
}
