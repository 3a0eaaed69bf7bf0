package com.quaralia.sm.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.request.PluginRouter;

/**
 * Registers the "sm" plugin's provider when the application starts its plugins.
 */
public class ApplicationLogic extends PluginApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("sm", "provider", new SmProvider());
    }
}
