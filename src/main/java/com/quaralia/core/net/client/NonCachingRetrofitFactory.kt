/*
 * Builds a fresh OkHttpClient and Retrofit on every call, with no caching. The overloads without a
 * param fetch the security parameter from ICommonInfoProvider and delegate. createService builds
 * its client with secure true, and createStrictService with secure false. Both pass a null param
 * straight to the client factory instead of returning null. Errors thrown while building Retrofit
 * or the proxy are printed and turned into null. Errors thrown while building the client escape to
 * the caller, since that happens before createFromClient's try.
 */
package com.quaralia.core.net.client

import com.quaralia.core.rxjava.converter.GsonConverterFactory
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import okhttp3.OkHttpClient

open class NonCachingRetrofitFactory : ServiceFactory {

    override fun <T> createService(
        baseUrl: String,
        c: Class<*>,
        connectTimeout: Long,
        readTimeout: Long
    ): T? {
        return createService(baseUrl, c, ServiceLocator.requireService(ICommonInfoProvider::class.java).getSecurityParam(), connectTimeout, readTimeout)
    }

    override fun <T> createService(
        baseUrl: String,
        c: Class<*>,
        param: SecurityParam?,
        connectTimeout: Long,
        readTimeout: Long
    ): T? {
        // The client is built here, outside createFromClient's try, so a failure in the factory
        // propagates.
        return createFromClient(baseUrl, c, buildClient(param, connectTimeout, readTimeout))
    }

    override fun <T> createStrictService(
        baseUrl: String,
        c: Class<*>,
        connectTimeout: Long,
        readTimeout: Long
    ): T? {
        return createStrictService(baseUrl, c, ServiceLocator.requireService(ICommonInfoProvider::class.java).getSecurityParam(), connectTimeout, readTimeout)
    }

    override fun <T> createStrictService(
        baseUrl: String,
        c: Class<*>,
        param: SecurityParam?,
        connectTimeout: Long,
        readTimeout: Long
    ): T? {
        return createFromClient(baseUrl, c, newBuilder(param, connectTimeout, readTimeout).build())
    }

    fun <T> createFromClient(baseUrl: String, c: Class<*>, client: OkHttpClient?): T? {
        try {
            // Only an empty base URL triggers this return, because both callers pass a built,
            // non-null client.
            if (baseUrl.isNullOrEmpty() || client == null) {
                return null
            }
            // Retrofit's builder throws when the base URL path lacks a trailing slash. That
            // exception is caught below and yields null.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(c) as T?
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun buildClient(param: SecurityParam?, connectTimeout: Long, readTimeout: Long): OkHttpClient {
        return HttpClientHolder.clientFactory.newClientBuilder(param, true, connectTimeout, readTimeout).build()
    }

    private fun newBuilder(param: SecurityParam?, connectTimeout: Long, readTimeout: Long): OkHttpClient.Builder {
        return HttpClientHolder.clientFactory.newClientBuilder(param, false, connectTimeout, readTimeout)
    }
}
