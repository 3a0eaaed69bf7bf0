package com.quaralia.contact.plugin;

import com.quaralia.plugin.PluginBase;

/**
 * The "contact" plugin's provider: local operations on the synced copy of the address book.
 */
public class ContactProvider extends PluginBase {

    @Override
    protected void registerActions() {
        registerAction("localOperation", new ContactPlugin());
    }
}
