/*
 * Stores cookies in HttpClientHolder's shared per-host map, replacing a host's whole list on every
 * response.
 */
package com.quaralia.core.net.client

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps cookies in memory, one list per host.
 */
class HostCookieJar : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        synchronized(HttpClientHolder.cookieStore) {
            HttpClientHolder.cookieStore[url.host()] = cookies.toList()
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val stored = synchronized(HttpClientHolder.cookieStore) { HttpClientHolder.cookieStore[url.host()] }
        // On request, it returns only the stored cookies that match the URL and have not yet
        // expired, or an empty list for an unknown host.
        return (stored ?: ArrayList()).filter { it.matches(url) && it.expiresAt() > System.currentTimeMillis() }
    }
}
