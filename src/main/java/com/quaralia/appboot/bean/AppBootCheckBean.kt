/*
 * Holds a boot check response: a type string plus an Android link and version list.
 */
package com.quaralia.appboot.bean

class AppBootCheckBean(
    var type: String? = null,
    var android: AndroidBean? = null
) {
    data class AndroidBean(
        var link: String? = null,
        var version: List<String>? = null
    )
}
