/*
 * Registers the three action names this plugin answers, each mapped to the action class that
 * handles its methods.
 */
package com.quaralia.app.plugin;

import com.quaralia.plugin.PluginBase;

/**
 * 工作模块提供的插件
 */
public class WorkPlatformPlugin extends PluginBase {

    @Override
    protected void registerActions() {
        registerAction("openNewPage", new OpenPageAction());
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("callbackOperation", new UserInfoPluginAction());
    }

}
