package com.quaralia.app.widget.chooseperson.model;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * What the person chooser's models share: one request to the contact plugin (server or local operation) whose answer
 * is read into the chooser's beans, failures passed on as they come.
 */
final class ContactRequest {
    static final Gson GSON = new Gson();

    private ContactRequest() {
    }

    static Map<String, String> params(String method, String... keyValues) {
        Map<String, String> map = new HashMap<>();
        map.put("method", method);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    static <T> void send(Context context, String provider, Map<String, String> params, final Function<JsonObject, T> read,
                         final ResponseCallback<T> callback) {
        PluginRouter.getInstance().dispatch(context, provider, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                T result;
                try {
                    result = read.apply(response == null ? new JsonObject() : response);
                } catch (RuntimeException e) {
                    callback.onFailure(-1, e.getMessage(), null);
                    return;
                }
                callback.onResponse(result);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    /** The list under the first of the keys the answer has, read as type; empty when it has none. */
    static <T> T list(JsonObject answer, Type type, String... keys) {
        for (String key : keys) {
            if (answer.has(key) && answer.get(key).isJsonArray()) {
                return GSON.fromJson(answer.get(key), type);
            }
        }
        return GSON.fromJson(new JsonArray(), type);
    }
}
