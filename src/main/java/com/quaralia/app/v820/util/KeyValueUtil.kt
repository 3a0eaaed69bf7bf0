/*
 * Wraps ConfigStorage strings: reads, comparisons against the stored value, and saves that by
 * default skip writing when the stored string already matches. JSON objects and arrays are stored
 * as their string form, a null JSON input is saved as an empty string, and an empty key is never
 * written and never compares equal.
 */
package com.quaralia.app.v820.util

import android.text.TextUtils
import com.quaralia.core.util.ConfigStorage
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object KeyValueUtil {

    @JvmStatic
    fun isStoredEmpty(key: String?): Boolean {
        return TextUtils.isEmpty(ConfigStorage.getString(key))
    }

    @JvmStatic
    fun isStoredEqual(key: String?, rightValue: JsonObject?): Boolean = isStoredEqual(key, rightValue?.toString().orEmpty())

    @JvmStatic
    fun isStoredEqual(key: String?, rightValue: String?): Boolean {
        if (TextUtils.isEmpty(key)) return false
        return TextUtils.equals(ConfigStorage.getString(key), rightValue)
    }

    @JvmStatic
    fun getStored(key: String?): String? = ConfigStorage.getString(key)

    @JvmStatic
    @JvmOverloads
    fun save(key: String?, jsonObject: JsonObject?, changedOnly: Boolean = true, secure: Boolean = false) =
        save(key, jsonObject?.toString().orEmpty(), changedOnly, secure)

    @JvmStatic
    @JvmOverloads
    fun save(key: String?, array: JsonElement?, changedOnly: Boolean = true, secure: Boolean = false) =
        save(key, array?.asJsonArray?.toString().orEmpty(), changedOnly, secure)

    @JvmStatic
    @JvmOverloads
    fun save(key: String?, value: String?, changedOnly: Boolean = true, secure: Boolean = false) {
        if (TextUtils.isEmpty(key)) return
        // With changedOnly, a value equal to the stored one is skipped; a null value is never
        // written on either path, so it cannot clear an entry.
        if (changedOnly) {
            val storedValue = ConfigStorage.getString(key)
            if (TextUtils.equals(value, storedValue)) return
            if (value != null) {
                write(secure, key, value)
            }
            return
        }
        if (value != null) {
            write(secure, key, value)
        }
    }

    private fun write(secure: Boolean, key: String?, value: String?) {
        if (!key.isNullOrEmpty()) {
            ConfigStorage.putString(key, value)
        }
    }
}
