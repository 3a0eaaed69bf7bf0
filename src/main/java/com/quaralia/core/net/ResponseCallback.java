package com.quaralia.core.net;

import com.google.gson.JsonObject;

/**
 * Result of a request or an asynchronous operation: the response on success, a code, message and
 * optional JSON data on failure.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);

    void onFailure(int code, String message, JsonObject data);
}
