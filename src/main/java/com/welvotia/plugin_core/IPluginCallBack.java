package com.welvotia.plugin_core;

/**
 * Told whether PluginManager.loadPluginApk loaded the plugin APK.
 */
public interface IPluginCallBack {
    void onSuccess();

    void onFail();
}
