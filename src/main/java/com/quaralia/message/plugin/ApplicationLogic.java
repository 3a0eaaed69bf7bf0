/*
 * When the plugin application starts, registers a MessageProvider with the plugin router under the
 * name "message" and key "provider".
 */
package com.quaralia.message.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.request.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {
    private String pluginName = "message";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider(pluginName, "provider", new MessageProvider());
    }
}
