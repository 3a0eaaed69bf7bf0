/*
 * Stand-in for the CCIM instant-messaging plugin (another program: its chat screens and its IM server are not part of
 * this project). Named in the app's plugin_provider list, it registers the "ccim" provider that the app dispatches
 * its chat actions to; see CcimProvider.
 */
package com.quaralia.ccim.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.request.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("ccim", "provider", new CcimProvider());
    }
}
