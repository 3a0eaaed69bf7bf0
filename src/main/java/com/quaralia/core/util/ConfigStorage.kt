/*
 * Multi-process MMKV string store: missing keys read as empty, null values are saved as empty, and
 * null or empty keys are ignored on remove.
 */
package com.quaralia.core.util

import com.tencent.mmkv.MMKV

object ConfigStorage {
    private val store = MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config")!!

    fun getString(key: String?): String {
        return store.decodeString(key, "") ?: ""
    }

    fun putString(key: String, value: String?): Boolean {
        return store.encode(key, value.orEmpty())
    }

    fun remove(key: String?) {
        if (!key.isNullOrEmpty()) {
            store.remove(key)
        }
    }
}
