/*
 * Declares view, presenter and model contracts for registering a trusted device by name. The model
 * clears the login cache and requests user info and tabs.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

public interface ILoginDeviceCode {
    interface DeviceCodeView {
        void onDeviceAdded();

        void showError(String message);
    }

    interface IPresenter extends BasePresenter {
        /**
         * Success and failure return through onDeviceAdded and showError.
         */
        void addReliableDevice(String deviceName);
    }

    interface DeviceCodeModel {
        /**
         * clearLoginCache takes no callback, unlike the request methods below.
         */
        void clearLoginCache();

        void requestUserInfo(Context context, ResponseCallback<JsonObject> responseCallback);

        void requestTabList(ResponseCallback<JsonObject> responseCallback);

        /**
         * Sends the device name with mac and type strings. The result arrives as a JsonObject.
         */
        void addDevice(String deviceName, String mac, String type, ResponseCallback<JsonObject> responseCallback);
    }
}
