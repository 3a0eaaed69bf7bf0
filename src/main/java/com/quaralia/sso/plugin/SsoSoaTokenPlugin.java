/*
 * Reuses the dispatch of SsoTokenPlugin but routes every action to TokenManager.getInstance2()
 * instead of SsoTokenManager.getInstance().
 */
package com.quaralia.sso.plugin;

import com.quaralia.sso.token.SsoTokenManager;
import com.quaralia.sso.token.TokenManager;

public class SsoSoaTokenPlugin extends SsoTokenPlugin{
    @Override
    protected SsoTokenManager getSsoModel() {
        return TokenManager.getInstance2();
    }
}
