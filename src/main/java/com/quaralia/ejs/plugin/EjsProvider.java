package com.quaralia.ejs.plugin;

import com.quaralia.plugin.PluginBase;

/**
 * The "ejs" plugin's provider: "ejs.provider.openNewPage" opens a web page or applet.
 */
public class EjsProvider extends PluginBase {
    @Override
    protected void registerActions() {
        registerAction("openNewPage", new EjsPagePlugin());
    }
}
