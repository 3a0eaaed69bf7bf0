/*
 * Keeps plugin callbacks in a process-wide map keyed by random UUIDs, so a page opened later can
 * answer a request by token. registerCallback returns the prefixed token. invokeCallback and
 * unregisterCallback accept the token with or without the prefix, remove the prefix and look the
 * entry up.
 */
package com.quaralia.app.plugin;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PluginCallbackManager {

    private static PluginCallbackManager instance;

    public static synchronized PluginCallbackManager getInstance() {
        if (instance == null) {
            instance = new PluginCallbackManager();
        }
        return instance;
    }

    private static String callbackPrefix = "Plugin.Event.call://";

    private Map<String, ResponseCallback> callbacks = new HashMap<>();

    public String registerCallback(ResponseCallback callback) {
        String uuid = UUID.randomUUID().toString();
        // Entries stay until unregisterCallback removes them; invoking a callback does not remove
        // its entry.
        callbacks.put(uuid, callback);
        return callbackPrefix + uuid;
    }

    public void unregisterCallback(String uuid) {
        uuid = stripPrefix(uuid);
        callbacks.remove(uuid);
    }

    public void invokeCallback(String uuid, JsonObject result) {
        uuid = stripPrefix(uuid);
        ResponseCallback callback = callbacks.get(uuid);
        if (callback != null) {
            callback.onResponse(result);
        }
    }

    private String stripPrefix(String uuid) {
        return uuid.replaceAll(callbackPrefix, "");
    }

}
