/*
 * Debug tree that formats every non-empty message with LogFormatter and shortens long tags before
 * handing both to DebugTree.
 */
package com.quaralia.platform.log

import timber.log.Timber

/**
 * tag 截断处理、报文格式化
 */
class TruncatingLogTree : Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Empty messages are dropped and never reach super.log.
        if (message.isNotEmpty()) {
            val lformat = LogFormatter.format(message)
            // Tags over 44 characters keep their first and last 20 characters around "...", so a
            // 50-character tag becomes 43 characters.
            val ltag = if (tag != null && tag.length > 44) {
                val first = tag.substring(0, 20)
                val last = tag.substring(tag.length - 20)
                "$first...$last"
            } else {
                tag
            }
            super.log(priority, ltag, lformat, t)
        }
    }
}
