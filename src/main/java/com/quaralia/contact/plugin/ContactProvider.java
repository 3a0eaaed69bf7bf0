package com.quaralia.contact.plugin;

import com.quaralia.plugin.PluginBase;

/**
 * The "contact" plugin's provider: server operations on the address book and local ones on its synced copy.
 */
public class ContactProvider extends PluginBase {

    @Override
    protected void registerActions() {
        registerAction("serverOperation", new ContactPlugin2());
        registerAction("localOperation", new ContactPlugin());
    }
}
