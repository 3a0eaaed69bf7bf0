/*
 * Initialises the push component with the plugin's application when it is created, then registers
 * a PushProvider with the plugin router under this plugin's name and the key "provider".
 */
package com.quaralia.epointpush.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.push.PushManager2;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.push.plugin.PushProvider;

public class ApplicationLogic extends PluginApplicationLogic {
    private String pluginName = "epointpush";

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * Initialize push component here.
         */

        PushManager2.instance.initialize(mApplication);
        PluginRouter.getInstance().register(pluginName, "provider", new PushProvider());
    }
}
