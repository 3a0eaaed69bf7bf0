package com.quaralia.dailyrecords.plugin;

import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.plugin.request.PluginRouter;

public class ApplicationLogic extends PluginApplication {
    private String pluginName = "dailyrecords";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider(pluginName, "provider", new DailyRecordProvider());

    }
}
