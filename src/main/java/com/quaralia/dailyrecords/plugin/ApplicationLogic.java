/*
 * When the plugin application starts, after the base setup, registers a DailyRecordProvider with
 * the router under the plugin name and the key "provider".
 */
package com.quaralia.dailyrecords.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.request.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {
    private String pluginName = "dailyrecords";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider(pluginName, "provider", new DailyRecordProvider());

    }
}
