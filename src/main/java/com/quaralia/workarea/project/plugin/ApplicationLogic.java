/*
 * Registers a new WpProvider with PluginRouter under plugin name "ticket" and key "provider" when
 * the plugin application is created, after the base onCreate has run.
 */
package com.quaralia.workarea.project.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.request.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {
    private String pluginName = "ticket";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider(pluginName, "provider", new WpProvider());
    }
}
