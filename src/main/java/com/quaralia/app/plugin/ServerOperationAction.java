/*
 * Plugin action whose only supported method, validateOperationRateLimit, passes the errorinfo
 * string and the caller's callback to RateLimitVerifier; any other method ends in dataError.
 */
package com.quaralia.app.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginAction;
import com.google.gson.JsonObject;

import java.util.Map;

public class ServerOperationAction extends PluginAction {

    @Override
    public void invoke(Context context, Map<String, String> param, ResponseCallback<JsonObject> callback) {

        if (!checkNotNull(param, callback)) {
            return;
        }

        String method = param.get("method");

        if ("validateOperationRateLimit".equalsIgnoreCase(method)) {
            // A missing errorinfo arrives as null and is stopped by the verifier's empty check.
            RateLimitVerifier.getInstance().handleRateLimitResponse(param.get("errorinfo"), callback);
        } else {
            dataError(callback);
        }

    }
}
