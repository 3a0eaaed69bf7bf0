package com.quaralia.core.net.client

import com.quaralia.core.util.security.SecurityParam

import okhttp3.OkHttpClient

/**
 * OkHttpClient builder factory.
 */
interface ClientBuilderFactory {
    /**
     * @param connectTimeout 连接超时时间; s
     * @param readTimeout    读取超时时间; s
     */
    fun newClientBuilder(
        param: SecurityParam?,
        secure: Boolean,
        connectTimeout: Long,
        readTimeout: Long
    ): OkHttpClient.Builder
}
