/*
 * Serves local token requests from the plugin router. It reads the method name from params and
 * dispatches case-insensitively to reading the stored token, fetching the latest one, tearing down
 * the token managers, or saving a token given as JSON. Results go back through the
 * ResponseCallback, and the actions handled in this class check that callback for null. Unknown
 * methods go to dataError.
 */
package com.quaralia.sso.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.plugin.PluginAction;
import com.quaralia.sso.token.SsoTokenManager;
import com.quaralia.sso.token.TokenManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class SsoLocalPlugin extends PluginAction {

    /**
     * Overridable hook for the token manager; it returns TokenManager.getInstance2(), the same
     * accessor saveToken calls directly.
     */
    protected SsoTokenManager getSsoModel() {
        return TokenManager.getInstance2();
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // checkNotNull on params decides whether to go on; when it fails, nothing more happens
        // here.
        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            if ("getToken".equalsIgnoreCase(method)) {
                getToken(callback);
            } else if ("getLatestToken".equalsIgnoreCase(method)) {
                getLatestToken(callback);
            } else if ("destroySsoModel".equalsIgnoreCase(method)) {
                destroySsoModel(callback);
            } else if ("saveToken".equalsIgnoreCase(method)) {
                saveToken(params, callback);
            } else {
                dataError(callback);
            }
        }
    }


    /**
     * 获取保存的token，直接从ConfigStorage读取；解析失败时回调空对象
     */
    public void getToken(ResponseCallback<JsonObject> callback) {
        JsonObject data = new JsonObject();
        // The token is stored as a JSON string under key_userToken; an empty value or one that
        // fails to parse leaves data as an empty object.
        String token = ConfigStorage.INSTANCE.getString("key_userToken");
        try {
            if (!TextUtils.isEmpty(token)) {
                data = JsonParser.parseString(token).getAsJsonObject();
            }
        } catch (Exception e) {
            // 解析失败时保留空对象
        } finally {
            // Placed in finally so the callback fires once whether parsing succeeds or throws.
            if (callback != null) {
                callback.onResponse(data);
            }
        }
    }

    public void getLatestToken(ResponseCallback<JsonObject> callback) {
        getSsoModel().getLatestToken(callback);
    }


    /**
     * 销毁SsoTokenManager及TokenManager实例
     */
    public void destroySsoModel(ResponseCallback<JsonObject> callback) {
        // Both singletons are cleared, and the callback then receives null as its success payload.
        SsoTokenManager.destroySsoModel();
        TokenManager.destroyInstance();
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    public void saveToken(Map<String, String> params, ResponseCallback<JsonObject> callback) {
        try {
            // smsLoginToken
            String smsJson = params.get("smslogintoken");
            // The token arrives as a JSON string in smslogintoken; a malformed string throws and
            // is reported through onFailure with code -1.
            JsonObject smsToken = new Gson().fromJson(smsJson, JsonObject.class);

            TokenManager.getInstance2().saveToken(smsToken);
            if (callback != null) {
                callback.onResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, null, null);
            }
        }

    }
}
