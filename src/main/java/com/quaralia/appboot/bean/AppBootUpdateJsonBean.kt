package com.quaralia.appboot.bean

/**
 * The update JSON (updateJsonUrl): where a repaired package can be downloaded.
 */
class AppBootUpdateJsonBean(
    var pluginApkDownloadUrl: String? = null
)
