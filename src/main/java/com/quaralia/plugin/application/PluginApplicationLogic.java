package com.quaralia.plugin.application;

import android.app.Application;
import android.content.res.Configuration;

/**
 * A plugin's part of the application start: PluginApplication creates one per class named in the
 * string-array "plugin_provider", hands it the application and passes the lifecycle calls on.
 */
public abstract class PluginApplicationLogic {
    protected Application mApplication;

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
