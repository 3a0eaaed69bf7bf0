package com.quaralia.sso.plugin;

import com.quaralia.plugin.PluginBase;

/**
 * The "sso" plugin's provider: local token operations, and the token service (login, refresh, cancel,
 * one-time code) on the same TokenManager that the local operations read.
 */
public class ProviderPlugin extends PluginBase {

    @Override
    protected void registerActions() {
        registerAction("localOperation", new SsoLocalPlugin());
        registerAction("serverOperation", new SsoSoaTokenPlugin());
    }
}
