/*
 * Handles token requests from the plugin router. invoke reads the method name plus the login,
 * refresh and encryption fields from params, then delegates to getToken, refreshToken,
 * cancelAuthorize or getAuthCode on the manager returned by getSsoModel. Method names match
 * case-insensitively, and anything else goes to dataError. Subclasses swap the manager by
 * overriding getSsoModel, and every action follows that override.
 */
package com.quaralia.sso.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginAction;
import com.quaralia.sso.token.SsoTokenManager;
import com.google.gson.JsonObject;

import java.util.Map;

public class SsoTokenPlugin extends PluginAction {

    /**
     * The default manager is the SsoTokenManager singleton; SsoSoaTokenPlugin overrides this.
     */
    protected SsoTokenManager getSsoModel() {
        return SsoTokenManager.getInstance();
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {

        if (checkNotNull(params, callback)) {
            String method = params.get("method");

            // All fields are read up front although each branch uses only some of them; missing
            // keys come back as null.
            String loginId = params.get("loginid");
            String password = params.get("password");

            String isForce = params.get("isforce");
            String isAutoLogout = params.get("isautologout");

            String encryptType = params.get("encrypttype");

            if ("getToken".equalsIgnoreCase(method)) {
                getToken(context, params, loginId, password, encryptType, callback);
            } else if ("refreshToken".equalsIgnoreCase(method)) {
                refreshToken(isAutoLogout, isForce, callback);
            } else if ("cancelToken".equalsIgnoreCase(method)) {
                cancelToken(callback);
            } else if ("refreshAuthCode".equalsIgnoreCase(method)) {
                refreshAuthCode(callback);
            } else {
                dataError(callback);
            }
        }
    }

    public void getToken(Context context, Map<String, String> params, String loginId, String password, String encryptType, ResponseCallback<JsonObject> callback) {
        // Both credentials must pass checkNotNull before anything is removed from the map or sent.
        if (checkNotNull(loginId, callback) && checkNotNull(password, callback)) {
            // Removing the known keys mutates the caller's map so that only extra fields remain.
            // For example, {method, loginid, password, foo} leaves {foo}, which becomes the
            // manager's extra params. isforce and isautologout are not removed and would stay in
            // that map.
            params.remove("loginid");
            params.remove("password");
            params.remove("method");
            params.remove("encrypttype");

            if (!params.isEmpty()) {
                getSsoModel().setExtraParams(params);
            }
            getSsoModel().getToken(context, loginId, password, encryptType, callback);


        }
    }

    /**
     * isautologout 为 "0" 时 authFailureLogin 为 false；isforce 为 "1" 时强制刷新，否则仅在过期时刷新
     */
    public void refreshToken(String isAutoLogout, String isForce, ResponseCallback<JsonObject> callback) {
        boolean authFailureLogin = true;
        // Only the exact string "0" turns authFailureLogin off; null, empty or any other value
        // keeps it true.
        if (!TextUtils.isEmpty(isAutoLogout) && TextUtils.equals(isAutoLogout, "0")) {
            authFailureLogin = false;
        }

        // Only "1" forces a refresh; null or any other value goes to refreshTokenIfExpires.
        if (TextUtils.equals(isForce, "1")) {
            getSsoModel().refreshToken(authFailureLogin, callback);
        } else {
            getSsoModel().refreshTokenIfExpires(authFailureLogin, callback);
        }
    }

    public void cancelToken(ResponseCallback<JsonObject> callback) {
        getSsoModel().cancelAuthorize(callback);
    }


    public void refreshAuthCode(ResponseCallback<JsonObject> callback) {
        getSsoModel().getAuthCode(callback);
    }
}
