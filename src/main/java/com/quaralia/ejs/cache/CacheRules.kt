/*
 * Extension tests for cacheability. WebResourceCache passes file extensions, not full URLs, to
 * these checks.
 */
package com.quaralia.ejs.cache

interface CacheRules {
    //不缓存的
    fun isExcluded(url: String): Boolean

    //缓存的
    fun isCacheable(url: String): Boolean

    //不缓存的
    fun isNoCache(url: String): Boolean
}
