/*
 * Holds the user's message types as Gson row maps, replaced as a whole on each successful fetch,
 * and changes one type's switch by its position in that list. The new isenable is written into the
 * row only once the server accepts the change, and then the caller's callback runs.
 */
package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.impl.IMessageTypeContract;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message types of the user (typeid, typename, isenable) through the message plugin, and
 * switching one type's notifications off (a checked switch) or on.
 */
public class MessageTypeModelImpl implements IMessageTypeContract.IMessageTypeModel {

    private final Context context;
    /**
     * The same list object is handed to callers, so they see each refresh and switch change in
     * place.
     */
    private final List<Map<String, Object>> types = new ArrayList<>();

    public MessageTypeModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<Map<String, Object>> getMessageTypes() {
        return types;
    }

    @Override
    public void requestMessageTypes(final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getAllMsgType");
        PluginRouter.getInstance().dispatch(context, MessageSetModelImpl.SERVER, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<Map<String, Object>> list = new Gson().fromJson(response.get("infolist"),
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                // The old types are dropped even when infolist is missing, which leaves the list
                // empty rather than stale.
                types.clear();
                if (list != null) {
                    types.addAll(list);
                }
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    /** isRefresh: the switch is checked, the type is to be switched off. */
    @Override
    public void requestMessages(Boolean isRefresh, int position, final ResponseCallback callback) {
        // The row is fetched before sending, so a bad position throws IndexOutOfBoundsException
        // and nothing is sent.
        final Map<String, Object> type = types.get(position);
        // Checked (true) gives "0" and unchecked gives "1"; the same string goes out as
        // isnodisturb and comes back into the row as isenable.
        final String enable = isRefresh ? "0" : "1";
        Map<String, String> params = new HashMap<>();
        params.put("method", "setMsgNoDisturb");
        params.put("typeid", String.valueOf(type.get("typeid")));
        params.put("isnodisturb", enable);
        PluginRouter.getInstance().dispatch(context, MessageSetModelImpl.SERVER, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Stored as an Integer, while rows from the fetch hold numbers as doubles, so a
                // switched row's isenable reads 0 or 1 rather than 0.0 or 1.0.
                type.put("isenable", Integer.parseInt(enable));
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }
}
