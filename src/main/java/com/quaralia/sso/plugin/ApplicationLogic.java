/*
 * Registers a ProviderPlugin under the plugin name sso with the PluginRouter once the plugin
 * application has been created.
 */
package com.quaralia.sso.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.request.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {
    private String pluginName = "sso";

    @Override
    public void onCreate() {
        super.onCreate();

        PluginRouter.getInstance().dispatch(pluginName, "provider", new ProviderPlugin());

    }

}
