package com.quaralia.platform.service.providers

import com.quaralia.constants.CodedException
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.base.ServiceProvider
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor

/**
 * 关于 SSL 设置信任证书说明：
 * 如果用的是原生网络请求，就需要指定 HostnameVerifier 和 TrustManager
 */
interface INetworkProvider: ServiceProvider {

    /**
     * map throwable to CodedException for pretty error alert message
     * @param throwable the throwable to be mapped
     * @return the CodedException, it may be null
     */
    fun handleException(throwable: Throwable?): CodedException?
    // 获取对，证书基于网址的自动验证策略
    /**
     * provide HostnameVerifier for self ssl certification
     * @return HostnameVerifier
     */
    fun provideHostnameVerifier(): HostnameVerifier?

    /**
     * provide X509TrustManager
     * @return X509TrustManager
     */
    fun provideTrustManager(): X509TrustManager?
    // 提供可拦截的拦截器集合
    /**
     * provide extra interceptor
     * @return List of Interceptors
     * @param securityParam security param
     * @param debug debug mode
     */
    fun provideExtraInterceptors(securityParam: SecurityParam?, debug: Boolean): List<Interceptor>?

}
