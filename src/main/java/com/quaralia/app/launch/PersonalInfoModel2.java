/*
 * Fetches two pieces of account data asynchronously: the portal list through the app API, and the
 * user's mobile number through the contact plugin's server operation. Construction starts the
 * mobile request at once, so the constructor's callback may fire before any other method is
 * called. Each result comes back only through the ResponseCallback the caller passes in.
 */
package com.quaralia.app.launch;

import com.quaralia.app.R;
import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Security-setting model. Creating it starts an async fetch that caches the user's mobile number
 * and then hands the number to the given callback.
 */
public class PersonalInfoModel2 implements ISecuritySetting.ISecuritySettingModel {

    public PersonalInfoModel2(ResponseCallback<String> mobileCallback) {
        cacheMobileNumber(mobileCallback);
    }

    @Override
    public void requestDeviceCode(ResponseCallback<JsonObject> responseCallback) {
        // A null responseCallback is allowed; both outcomes are then dropped without notice.
        AppApiRequests.getPortalList().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject t) {
                handleDeviceCode(t);
            }

            @Override
            protected void onError(int error, String errMsg, JsonObject o) {
                if (responseCallback != null) {
                    responseCallback.onFailure(error, errMsg, o);
                }
            }

            protected void handleDeviceCode(JsonObject t) {
                // An empty success body becomes a failure with code -1 and the localized
                // data-error text, routed through onError so the caller sees it like any other
                // error.
                if (t == null) {
                    onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), t);
                } else {
                    if (responseCallback != null) {
                        responseCallback.onResponse(t);
                    }
                }
            }
        });
    }

    public void cacheMobileNumber(ResponseCallback<String> mobileCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getPersonalDetailInfo");
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                handleMobile(result);
            }

            public void handleMobile(JsonObject result) {
                // Missing loginid or mobile fields fall back to empty strings instead of throwing.
                String uid = result.has("loginid") ? result.get("loginid").getAsString() : "";
                String oldMobile = result.has("mobile") ? result.get("mobile").getAsString() : "";
                // The number is cached under the login id followed by "_mobile", and it is written
                // before the callback runs, so code triggered by the callback reads the new value.
                ConfigStorage.INSTANCE.putString(uid + "_mobile", oldMobile);
                mobileCallback.onResponse(oldMobile);
            }

            // Failures leave the cached value as it was and are passed on to the callback.
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                mobileCallback.onFailure(errorCode, errorMsg, object);
            }
        });
    }
}
