/*
 * Plugin action whose no-data invoke reports the code and message fixed at construction through
 * the callback's onFailure, and does nothing when the callback is null.
 */
package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.Map;

@Deprecated
public class ErrorAction extends PluginAction {
    private int code;
    private String message;

    public ErrorAction(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void invoke(Context context, Map<String, String> config,
                       ResponseCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(code, message, null);
        }
    }
}
