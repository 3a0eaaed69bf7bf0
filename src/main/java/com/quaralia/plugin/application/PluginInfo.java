package com.quaralia.plugin.application;

/**
 * One registered plugin: its ApplicationLogic class and, once started, the instance.
 */
public class PluginInfo {
    public final Class<? extends PluginApplicationLogic> pluginClass;
    public PluginApplicationLogic instance;

    public PluginInfo(Class<? extends PluginApplicationLogic> pluginClass) {
        this.pluginClass = pluginClass;
    }
}
