package com.quaralia.ejs.cache

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state and header helpers for the web resource cache.
 */
object HttpUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * OkHttp's multi-valued headers as the single values a WebResourceResponse takes.
     */
    @JvmStatic
    fun convertHeaders(headers: Map<String, List<String>>): Map<String, String> {
        val result = HashMap<String, String>()
        for ((name, values) in headers) {
            result[name] = values.joinToString(",")
        }
        return result
    }
}
