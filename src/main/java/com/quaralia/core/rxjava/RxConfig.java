/*
 * Process-wide Rx settings: a mutable enabled flag, a SecurityParam fetched from
 * ICommonInfoProvider, and a lazily created singleton that hands out the shared TagCache.
 */
package com.quaralia.core.rxjava;

import com.quaralia.core.rxjava.cache.TagCache;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * Rx配置
 */
public class RxConfig {

    public static boolean enabled = true;
    /**
     * Resolved once, when RxConfig is first initialized, not on each access.
     */
    public static SecurityParam securityParam = com.quaralia.platform.service.ServiceLocator.requireService(ICommonInfoProvider.class).getSecurityParam();
    private static RxConfig instance;

    public static RxConfig getInstance() {
        if (instance == null) {
            synchronized (RxConfig.class) {
                if (instance == null) {
                    instance = new RxConfig();
                }
            }
        }
        return instance;
    }

    public TagCache getTagCache() {
        return TagCache.getInstance();
    }
}
