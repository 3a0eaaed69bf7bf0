/*
 * Access-ordered map that evicts its least recently used entry once size exceeds maxSize.
 */
package com.quaralia.platform.log

class LruMap<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
        return size > maxSize
    }
}
