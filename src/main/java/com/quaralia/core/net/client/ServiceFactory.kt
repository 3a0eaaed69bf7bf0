package com.quaralia.core.net.client

import com.quaralia.core.util.security.SecurityParam

/**
 * Retrofit service factory.
 */
interface ServiceFactory {

    /**
     * @param connectTimeout 连接超时时间; s
     * @param readTimeout    读取超时时间; s
     */
    fun <T> createService(baseUrl: String, c: Class<*>, connectTimeout: Long, readTimeout: Long): T?

    /**
     * @param param          security parameters; may be null
     * @param connectTimeout 连接超时时间; s
     * @param readTimeout    读取超时时间; s
     */
    fun <T> createService(
        baseUrl: String,
        c: Class<*>,
        param: SecurityParam?,
        connectTimeout: Long,
        readTimeout: Long
    ): T?

    /**
     * @param connectTimeout 连接超时时间; s
     * @param readTimeout    读取超时时间; s
     */
    fun <T> createStrictService(baseUrl: String, c: Class<*>, connectTimeout: Long, readTimeout: Long): T?


    /**
     * @param param          security configuration
     * @param connectTimeout 连接超时时间; s
     * @param readTimeout    读取超时时间; s
     */
    fun <T> createStrictService(
        baseUrl: String,
        c: Class<*>,
        param: SecurityParam?,
        connectTimeout: Long,
        readTimeout: Long
    ): T?
}
