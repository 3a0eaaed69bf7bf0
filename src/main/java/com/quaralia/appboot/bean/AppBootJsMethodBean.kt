/*
 * Parsed JSON body of a bridge message: a port string and optional JSON data.
 */
package com.quaralia.appboot.bean

import com.google.gson.JsonObject

data class AppBootJsMethodBean(
    val port: String,
    val data: JsonObject?
)
