/*
 * Sends two startup requests that answer through a ResponseCallback. requestStatus fetches the app
 * info and reports only success or failure. requestRefresh fetches the portal tabs and saves the
 * "tablist" under the same per-login key that MainPresenter2.getTabList uses.
 */
package com.quaralia.app.launch;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.impl.IMainStatus;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

public class MainStatusModel implements IMainStatus.IMainStatusModel {
    private final ICommonInfoProvider commonInfo = ServiceLocator.requireService(ICommonInfoProvider.class);

    @Override
    public void requestStatus(final ResponseCallback callback) {
        AppApiRequests.getAppInfo()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        JsonObject result = (JsonObject) o;
                        // The body is ignored and the caller gets a null success; callback is used
                        // without a null check, so it must not be null.
                        callback.onResponse(null);
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject response) {
                        // Only the error code is passed on; the message and body are dropped.
                        callback.onFailure(code, null, null);
                    }
                });
    }

    @Override
    public void requestRefresh(ResponseCallback callback) {
        AppApiRequests.getPortalTabs()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        com.google.gson.JsonObject result = (JsonObject) o;
                        // A response without "tablist" still reports success and keeps the
                        // previously stored list.
                        if (null != result && result.has("tablist")) {
                            KeyValueUtil.save("tab_list_" + commonInfo.getExtraJson().optString("loginid"), result.get("tablist"));
                        }

                        if (null != callback) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject response) {
                        if (null != callback) {
                            // The caller fails only when nothing is stored for this login;
                            // otherwise it gets success, so the stored tabs remain usable.
                            if (KeyValueUtil.isStoredEmpty("tab_list_" + commonInfo.getExtraJson().optString("loginid"))) {
                                callback.onFailure(code, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }
                });
    }
}
