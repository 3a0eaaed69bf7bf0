/*
 * call chooses the path. With a raw Callback, the call is simply enqueued and the result is left
 * to it. Otherwise send enqueues a wrapper: HTTP results go through toJson and deliver, and
 * transport errors go through the network provider's exception mapping. A 401 or 403 with refresh
 * allowed goes to refreshThenRetry. On success it sends a clone with refresh off, so a second
 * rejection is reported instead of looping. Failures reach the caller only through fail or
 * deliver, which drop them when there is no ResponseCallback.
 */
package com.quaralia.core.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.constants.CodedException;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.INetworkProvider;
import com.quaralia.plugin.request.PluginRouter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a Retrofit call and reports its result. With a ResponseCallback the body is read as the
 * server's envelope: status code 1 or 200 gives "custom" to onResponse, any other status gives
 * onFailure(code, text, whole body); response type 0 hands the whole body to onResponse. An HTTP
 * 401/403 refreshes the token through the SSO plugin and sends the call once more, unless
 * automatic refresh is off. With a Retrofit Callback the call's own result goes to it unchanged.
 */
public class SimpleRequest<T> {
    public static boolean NEED_LOG = false;

    private static final Gson GSON = new Gson();

    private final Call<T> request;
    private final ResponseCallback<JsonObject> callback;
    /**
     * The constructor sets exactly one of the two callbacks; the other stays null.
     */
    private final Callback<T> rawCallback;
    private boolean autoRefreshToken = true;
    /**
     * Any value other than 0 is treated as the envelope format.
     */
    private int responseType = 1;

    public SimpleRequest(Call<T> request, ResponseCallback<JsonObject> callback) {
        this.request = request;
        this.callback = callback;
        this.rawCallback = null;
    }

    public SimpleRequest(Call<T> request, Callback<T> callback) {
        this.request = request;
        this.callback = null;
        this.rawCallback = callback;
    }

    public SimpleRequest<T> setAutoRefreshToken(boolean autoRefreshToken) {
        this.autoRefreshToken = autoRefreshToken;
        return this;
    }

    /**
     * @param responseType 1 (default) the body is the server's envelope, 0 the body as it is
     */
    public SimpleRequest<T> setResponseType(int responseType) {
        this.responseType = responseType;
        return this;
    }

    public void call() {
        if (request == null) {
            // With only a raw Callback, nothing is reported, because fail speaks only to the
            // ResponseCallback.
            fail(-1, "request is null", null);
            return;
        }
        if (rawCallback != null) {
            request.enqueue(rawCallback);
        } else {
            send(request, autoRefreshToken);
        }
    }

    private void send(Call<T> call, boolean mayRefresh) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                int code = response.code();
                // mayRefresh is false on the retried call, so a second 401 or 403 falls through to
                // the error branch.
                if ((code == 401 || code == 403) && mayRefresh) {
                    refreshThenRetry(call);
                } else if (response.isSuccessful()) {
                    deliver(toJson(response.body()));
                } else {
                    // The error body is kept only when it parses as a JSON object; otherwise the
                    // failure carries no data.
                    JsonElement error = toJson(response.errorBody());
                    fail(code, response.message(), error != null && error.isJsonObject() ? error.getAsJsonObject() : null);
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                INetworkProvider provider = ServiceLocator.findService(INetworkProvider.class);
                // When the provider is missing or cannot map the throwable, the failure uses code
                // -1 and the throwable's own message.
                CodedException e = provider == null ? null : provider.handleException(t);
                if (e != null) {
                    fail(e.getCode(), e.getMessage(), null);
                } else {
                    fail(-1, t.getMessage(), null);
                }
            }
        });
    }

    private void refreshThenRetry(Call<T> call) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        params.put("isforce", "1");
        Context context = AppContext.getApplication();
        PluginRouter.getInstance().dispatch(context, "sso.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Retrofit runs a Call only once, so the retry uses a clone, with refresh off.
                send(call.clone(), false);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                // A failed refresh is reported with the refresh's code and message, and the call
                // is not retried.
                fail(code, message, data);
            }
        });
    }

    private void deliver(JsonElement body) {
        if (callback == null) {
            return;
        }
        // Covers a missing body, one toJson could not parse, and a JSON value that is not an
        // object.
        if (body == null || !body.isJsonObject()) {
            callback.onFailure(-1, "服务器响应数据格式错误或者数据解析失败", null);
            return;
        }
        JsonObject json = body.getAsJsonObject();
        if (responseType == 0) {
            callback.onResponse(json);
            return;
        }
        JsonObject status = json.has("status") && json.get("status").isJsonObject() ? json.getAsJsonObject("status") : null;
        // A missing status object or code gives -1, which fails below.
        int code = status != null && status.has("code") ? status.get("code").getAsInt() : -1;
        if (code == 1 || code == 200) {
            JsonElement custom = json.get("custom");
            // For a body with status code 1 or 200, the "custom" object is returned; if it is
            // missing or not an object, an empty object is returned instead.
            callback.onResponse(custom != null && custom.isJsonObject() ? custom.getAsJsonObject() : new JsonObject());
        } else {
            // A missing or JSON-null text becomes "".
            String text = status != null && status.has("text") && !status.get("text").isJsonNull()
                    ? status.get("text").getAsString() : "";
            // The whole body is passed as data, so the caller can still read fields outside
            // status.
            callback.onFailure(code, text, json);
        }
    }

    private void fail(int code, String message, JsonObject data) {
        if (callback != null) {
            callback.onFailure(code, message, data);
        }
    }

    private static JsonElement toJson(Object body) {
        try {
            if (body == null) {
                return null;
            }
            // A JsonElement is used as it is, a ResponseBody is read as text and parsed, and
            // anything else is converted through Gson. Any exception yields null, which deliver
            // reports as a format error.
            if (body instanceof JsonElement) {
                return (JsonElement) body;
            }
            if (body instanceof ResponseBody) {
                // string() reads and closes the body, so it can be read only once.
                return JsonParser.parseString(((ResponseBody) body).string());
            }
            return GSON.toJsonTree(body);
        } catch (Exception e) {
            return null;
        }
    }
}
