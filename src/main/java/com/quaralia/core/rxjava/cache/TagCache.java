/*
 * Lazily created singleton whose addTag passes each tag to UrlConfig as the business URL and
 * returns itself for chaining.
 */
package com.quaralia.core.rxjava.cache;

import com.quaralia.core.rxjava.config.UrlConfig;

import java.util.HashMap;

/**
 * 标签缓存
 */
public class TagCache {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile TagCache instance;
    private static HashMap<String, Object> cache;

    public static TagCache getInstance() {
        if (instance == null) {
            synchronized (TagCache.class) {
                if (instance == null) {
                    instance = new TagCache();
                }
            }
        }
        return instance;
    }

    private TagCache() {
        cache = new HashMap<>();
    }

    public TagCache addTag(String tag) {
        UrlConfig.getInstance().setBusinessUrl(tag);
        return this;
    }
}
