/*
 * Routes app logging through Timber. Each level function evaluates the caller's lambda, formats
 * the result with LogFormatter and logs it under either the shared LogConstants tag or a tag the
 * caller gives. setFileLogEnabled decides which trees are planted, from a set this object keeps
 * between calls.
 */
package com.quaralia.platform.log

import timber.log.Timber

object LogFacade {

    /**
     * Kept across disable calls, so enabling again replants the same TruncatingLogTree instead of
     * creating another.
     */
    private val trees = HashSet<Timber.Tree>()
    var decorateStrategy = LogDecorateStrategy()
        private set

    private fun hasFileTree(): Boolean {
        return trees.any { t ->
            t is TruncatingLogTree
        }
    }

    fun setFileLogEnabled(enabled: Boolean) {
        // Removes every planted tree, including any planted outside this object, so a call with
        // false leaves Timber with no trees at all.
        Timber.uprootAll() // uproot all
        if (enabled) {
            if (!hasFileTree()) {
                val tree = TruncatingLogTree()
                trees.add(tree)
            }
            // plant the trees that are not in the forest yet
            for (tree in trees) {
                if (!Timber.forest().contains(tree)) {
                    Timber.plant(tree)
                }
            }
        }
    }

    /** The log tag of the app. */
    @JvmStatic
    fun tag(): String = LogConstants.logTag

    /**
     * Inline, so the lambda runs at the call site and is evaluated every time, even when no tree
     * is planted.
     */
    @JvmStatic
    inline fun verbose(message: () -> Any?) {
        Timber.tag(LogConstants.logTag).v(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun debug(message: () -> Any?) {
        Timber.tag(LogConstants.logTag).d(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun info(message: () -> Any?) {
        Timber.tag(LogConstants.logTag).i(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun warn(message: () -> Any?) {
        Timber.tag(LogConstants.logTag).w(LogFormatter.format(message()))
    }


    @JvmStatic
    inline fun verbose(tag: String, message: () -> Any?) {
        Timber.tag(tag).v(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun debug(tag: String, message: () -> Any?) {
        Timber.tag(tag).d(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun info(tag: String, message: () -> Any?) {
        Timber.tag(tag).i(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun warn(tag: String, message: () -> Any?) {
        Timber.tag(tag).w(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun error(tag: String, message: () -> Any?) {
        Timber.tag(tag).e(LogFormatter.format(message()))
    }

}
