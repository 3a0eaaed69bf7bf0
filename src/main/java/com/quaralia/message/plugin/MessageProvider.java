package com.quaralia.message.plugin;

import com.quaralia.plugin.PluginBase;

/**
 * The "message" plugin's provider: the message centre's server operations and the local message cache.
 */
public class MessageProvider extends PluginBase {

    @Override
    protected void registerActions() {
        registerAction("serverOperation", new MessagePlugin());
        registerAction("localOperation", new MessageCachePlugin());
    }
}
