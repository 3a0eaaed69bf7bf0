/*
 * Singleton holding REST base URLs and other string settings in a key-value map; put and
 * setBusinessUrl return the instance so calls can be chained.
 */
package com.quaralia.core.rxjava.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于配置Rest访问接口的Url等
 *
 */

public class UrlConfig {

    public static String PLATFORM_URL_KEY = "platform_rest_url";
    public static String BUSINESS_URL_KEY = "business_rest_url";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UrlConfig instance;

    public static UrlConfig getInstance() {
        if (instance == null) {
            synchronized (UrlConfig.class) {
                if (instance == null) {
                    instance = new UrlConfig();
                }
            }
        }

        return instance;
    }

    private Map<String, String> params;

    private UrlConfig() {
        params = new HashMap<>();
    }

    public UrlConfig put(String key, String value) {
        this.params.put(key, value);

        return this;
    }

    /**
     * Shortcut for put(BUSINESS_URL_KEY, value); an earlier value under that key is replaced.
     */
    public UrlConfig setBusinessUrl(String value) {
        this.params.put(BUSINESS_URL_KEY, value);

        return this;
    }
}
