/*
 * Holds the shared log tag, which only this object can change, and the system line separator.
 */
package com.quaralia.platform.log

object LogConstants {
    @JvmStatic
    val lineSeparator = System.getProperty("line.separator")
    @JvmStatic
    var logTag: String = "Ept"
        private set
}
