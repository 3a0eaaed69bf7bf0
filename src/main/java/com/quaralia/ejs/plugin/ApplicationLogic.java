/*
 * Runs the web container plugin's start-up when the host application creates it. It hooks applet
 * tracking into the activity lifecycle, exposes EjsProvider to the plugin router, starts
 * background offline fetching, prepares the cache interceptor and fills the built-in bridge API
 * tables.
 */
package com.quaralia.ejs.plugin;

import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.cache.CacheInterceptorHolder;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.control.OfflineFetcher;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.plugin.application.BaseApplicationLogic;
import com.quaralia.plugin.request.PluginRouter;

public class ApplicationLogic extends BaseApplicationLogic {
    private String pluginName = "ejs";

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册初始化H5APPLET
        AppContext.getApplication().registerActivityLifecycleCallbacks(AppletManager.activityCallbacks);
        // Registered under plugin name ejs with provider key provider.
        PluginRouter.getInstance().registerProvider(pluginName, "provider", new EjsProvider());

        // 注册后台拉取H5APPLET数据
        OfflineFetcher.startFetching();
        CacheInterceptorHolder.init(AppContext.getApplication());

        // 内置API注册
        EJSWebPageController.registerDefaultApis();
        EJSWebPageController.registerExtraApis();
    }

}
