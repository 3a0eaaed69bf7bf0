/*
 * Holds one shared, replaceable two-string callback, null until something assigns it.
 */
package com.quaralia.app.v820.util

object CallbackHolder {
    var callback: ((String, String) -> Unit)? = null
}
