/*
 * Registers the work-platform plugin with the shared plugin router once the application module is
 * created, after the base class finishes its own setup.
 */
package com.quaralia.app.plugin;

import com.quaralia.plugin.application.BaseApplicationLogic;
import com.quaralia.plugin.request.PluginRouter;

/**
 * 应用模块初始化
 */
public class ApplicationLogic extends BaseApplicationLogic {

    private final String pluginName = "workplatform";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerPlugin(pluginName, "provider", new WorkPlatformPlugin());
    }
}
