package com.quaralia.platform.log

import g.a.a_2

object LogFacade {

    /**
     * Holds every tree this facade has created; entries stay here even while file logging is
     * disabled.
     */
    private val trees = HashSet<a_2.b_2>()
    var decorateStrategy = LogDecorateStrategy()
        private set

    private fun hasFileTree(): Boolean {
        return trees.any { t ->
            t is TruncatingLogTree
        }
    }

    fun setFileLogEnabled(enabled: Boolean) {
        a_2.a() // uproot all
        // When disabled, nothing is planted again, but the trees set is kept, so a later enable
        // reuses the same instances.
        if (enabled) {
            // Guarantees at most one TruncatingLogTree in the set, however often logging is
            // re-enabled.
            if (!hasFileTree()) {
                val tree = TruncatingLogTree()
                trees.add(tree)
            }
            // plant the trees that are not in the forest yet
            for (tree in trees) {
                // Skips instances already planted, so the same tree is never added twice.
                if (!a_2.b().contains(tree)) {
                    a_2.a(tree)
                }
            }
        }
    }

    /**
     * Inline, so message() runs here at every call and its result is formatted before being handed
     * on.
     */
    @JvmStatic
    inline fun verbose(message: () -> Any?) {
        a_2.a(LogConstants.logTag).b(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun debug(message: () -> Any?) {
        a_2.a(LogConstants.logTag).c(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun info(message: () -> Any?) {
        a_2.a(LogConstants.logTag).d(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun warn(message: () -> Any?) {
        a_2.a(LogConstants.logTag).e(LogFormatter.format(message()))
    }


    @JvmStatic
    inline fun verbose(tag: String, message: () -> Any?) {
        a_2.a(tag).a(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun debug(tag: String, message: () -> Any?) {
        a_2.a(tag).b(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun info(tag: String, message: () -> Any?) {
        a_2.a(tag).c(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun warn(tag: String, message: () -> Any?) {
        a_2.a(tag).d(LogFormatter.format(message()))
    }

    @JvmStatic
    inline fun error(tag: String, message: () -> Any?) {
        a_2.a(tag).e(LogFormatter.format(message()))
    }

}
