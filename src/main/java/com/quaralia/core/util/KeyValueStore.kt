package com.quaralia.core.util

/**
 * The app's kept settings by key (those the server hands out at start among them); "" when a key has none.
 */
object KeyValueStore {
    fun get(key: String?): String = ConfigStorage.getString(key)
}
