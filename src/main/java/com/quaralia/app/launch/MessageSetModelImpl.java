package com.quaralia.app.launch;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.impl.IMessageSet;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one message type (the intent's "typeid") through the message plugin: its pin-to-top
 * and enable flags, read from the local cache and then from the server, changed on the server; the
 * type's history cleared (deleted) or all of it marked read (ignored).
 */
public class MessageSetModelImpl implements IMessageSet.IMessageSetModel {
    static final String SERVER = "message.provider.serverOperation", LOCAL = "message.provider.localOperation";

    private final Context context;
    private final String typeId;
    private int topState = 0;
    private int enableState = 1;

    public MessageSetModelImpl(Context context, Intent intent) {
        this.context = context;
        this.typeId = intent.getStringExtra("typeid");
    }

    private void call(String route, final ResponseCallback callback, final Runnable onSuccess, String... pairs) {
        Map<String, String> params = new HashMap<>();
        params.put("typeid", typeId);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        PluginRouter.getInstance().dispatch(context, route, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (onSuccess != null) {
                    readFlags(response);
                    onSuccess.run();
                }
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    private void readFlags(JsonObject flags) {
        if (flags != null && flags.has("istop") && flags.has("isenable")) {
            topState = flags.get("istop").getAsInt();
            enableState = flags.get("isenable").getAsInt();
        }
    }

    /** Clears the type's history: its messages are deleted on the server. */
    @Override
    public void requestSettings(ResponseCallback callback) {
        call(SERVER, callback, null, "method", "deleteMsgByTypeId");
    }

    @Override
    public int getTopState() {
        return topState;
    }

    @Override
    public void saveTopState(final boolean top, ResponseCallback callback) {
        call(SERVER, callback, () -> topState = top ? 1 : 0, "method", "setMsgTop", "istop", top ? "1" : "0");
    }

    /** 0: the type is switched off (no disturb), 1: on. */
    @Override
    public int getNoDisturbState() {
        return enableState;
    }

    @Override
    public void saveNoDisturb(final Boolean noDisturb, ResponseCallback callback) {
        final String enable = noDisturb ? "0" : "1";
        call(SERVER, callback, () -> enableState = Integer.parseInt(enable), "method", "setMsgNoDisturb", "isnodisturb", enable);
    }

    /** The flags as the server has them (the local cache is updated with them). */
    @Override
    public void requestDeleteAll(ResponseCallback callback) {
        call(SERVER, callback, () -> { }, "method", "getEnableAndTop");
    }

    /** The flags as the local cache has them. */
    @Override
    public void requestIgnoreAll(ResponseCallback callback) {
        call(LOCAL, callback, () -> { }, "method", "getMsgWithTypeid");
    }

    /** Ignores all: every message of the type is marked read. */
    @Override
    public void requestClearAll(ResponseCallback callback) {
        call(SERVER, callback, null, "method", "setStatusByTypeid", "status", "1");
    }
}
