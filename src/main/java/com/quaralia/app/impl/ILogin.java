/*
 * Declares view, presenter and model contracts for login. It covers server check, password and
 * account login, progress display and logout.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

import java.util.Map;

public interface ILogin {
    interface LoginView {
        void showProgress();

        void showMessage(String message);

        void hideProgress();

        void showLoginFailed(String message);
    }

    interface IPresenter extends BasePresenter {
        void initFaceLoginView(String userNumber);

        /**
         * The params map travels with the phone number and token into the login.
         */
        void startLogin(String phoneNo, String phoneToken, Map<String, String> params);

        void clearLoginInfo();

        /**
         * Lets callers check whether a login is already running before starting another.
         */
        boolean isLogining();

        void onDestroy();
    }

    interface LoginModel {
        void checkServer(Context context, ResponseCallback<JsonObject> responseCallback);

        void requestLoginInfo(ResponseCallback<JsonObject> responseCallback);

        /**
         * Takes a mac string with the credentials, and reports through a raw ResponseCallback.
         */
        void loginWithPassword(Context context, String userNumber, String phoneToken, String mac, ResponseCallback responseCallback);

        void loginByAccount(Context context, String account, String password, Map<String, String> params, ResponseCallback<JsonObject> responseCallback);

        /**
         * logout and clearLoginState take no callbacks. getAccessToken reads the stored token.
         */
        void logout();

        void clearLoginState();

        String getAccessToken();
    }
}
