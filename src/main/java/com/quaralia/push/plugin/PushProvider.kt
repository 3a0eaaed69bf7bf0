package com.quaralia.push.plugin

import com.quaralia.plugin.PluginBase

/**
 * The push plugin's provider: register, unregister and debug switch of the push channel.
 */
class PushProvider : PluginBase() {
    override fun registerActions() {
        registerAction("operation", PushPlugin())
    }
}
