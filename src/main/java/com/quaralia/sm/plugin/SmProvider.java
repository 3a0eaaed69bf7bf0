package com.quaralia.sm.plugin;

import com.quaralia.plugin.PluginBase;

/**
 * The "sm" plugin's provider: "sm.provider.operation" runs SmCryptoPlugin.
 */
public class SmProvider extends PluginBase {
    @Override
    protected void registerActions() {
        registerAction("operation", new SmCryptoPlugin());
    }
}
