/*
 * Plugin provider that maps the action name "ticketOperation" to a new ticketOperation instance.
 */
package com.quaralia.workarea.project.plugin;

import com.quaralia.plugin.PluginBase;

public class WpProvider extends PluginBase {
    @Override
    protected void registerActions() {
        registerAction("ticketOperation", new ticketOperation());
    }
}
