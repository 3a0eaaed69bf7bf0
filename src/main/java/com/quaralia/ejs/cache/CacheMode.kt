/*
 * Chooses whether WebResourceCache serves requests through its cache or skips them.
 */
package com.quaralia.ejs.cache

enum class CacheMode {
    NOCACHE, CACHE
}
