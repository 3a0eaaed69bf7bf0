/*
 * Handles login-related calls by routing them to plugin providers or to the portal-tab API, each
 * answering through a ResponseCallback. The login and user-info calls check a provider permission
 * first. When the permission is missing, they report success with a null body instead of
 * dispatching. The portal-tab call caches the tab list per login id and falls back to that cache
 * on error.
 */
package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LoginAccountImpl implements ILoginAccount.LoginAccountModel {

    private final ICommonInfoProvider commonInfoProvider =
            ServiceLocator.requireService(ICommonInfoProvider.class);


    @Override
    public void loginByAccount(Context context, String account, String password, Map<String, String> configFields,
                               ResponseCallback<JsonObject> callback) {
        // Without the sso permission the callback gets success with null, so callers see null
        // rather than a failure.
        boolean hasSsoService = ServiceLocator.requireService(
                ICommonInfoProvider.class).hasPermission("sso");
        if (!hasSsoService) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Caller fields go in first, so the four fixed entries below override any entries with the
        // same names.
        if (configFields != null) {
            params.putAll(configFields);
        }
        params.put("loginid", account);
        params.put("password", password);
        params.put("encrypttype", "2");
        params.put("method", "getToken");
        // The callback is handed straight to the plugin, which delivers the token response or
        // failure.
        PluginRouter.getInstance().dispatch(context, "sso.provider.serverOperation", params, callback);
    }

    @Override
    public void requestAccountLogin(Context context, ResponseCallback<JsonObject> callback) {
        // Needs the contact permission; otherwise it reports success with null, as loginByAccount
        // does.
        boolean hasContactService = ServiceLocator.requireService(
                ICommonInfoProvider.class).hasPermission("contact");
        if (!hasContactService) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", "getuserinfo");
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params, callback);
    }

    @Override
    public void requestAccountInfo(ResponseCallback<JsonObject> callback) {
        AppApiRequests.getPortalTabs()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleResult((JsonObject) o);
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject json) {
                        if (callback != null) {
                            // An error counts as success when a tab list is already cached for the
                            // current loginid.
                            if (KeyValueUtil.isStoredEmpty("tab_list_" + commonInfoProvider.getExtraJson().optString("loginid"))) {
                                callback.onFailure(code, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }

                    protected void handleResult(JsonObject jsonObject) {
                        if (jsonObject != null && jsonObject.has("tablist")) {
                            // Caches the tablist under tab_list_ plus the current loginid, the key
                            // the error path checks.
                            KeyValueUtil.save("tab_list_" + commonInfoProvider.getExtraJson().optString("loginid"), jsonObject.get("tablist"));
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }
}
