/*
 * Gson fills the name, URL and key from the snake_case JSON keys named in SerializedName.
 */
package com.quaralia.app.bean

import com.google.gson.annotations.SerializedName

data class PlatformBean(
    @SerializedName("platform_name")
    val name: String,
    @SerializedName("platform_url")
    val platformUrl: String,
    @SerializedName("app_key")
    val platformKey: String
)
