/*
 * Declares view, presenter and model contracts for account login. Privacy agreement state lives in
 * the presenter and is reflected through checkPrivacy and uncheckPrivacy.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

import java.util.Map;

public interface ILoginAccount {
    interface LoginAccountView {
        void showMessage(String message);

        void onLoginSuccess();

        void checkPrivacy();

        /**
         * Bundles the token, the update and face-login flags, and an SMS-validation string in one
         * call.
         */
        void showLoginResult(String accessToken, boolean hasUpdate, boolean faceLoginEnabled, String smsValidate);

        void uncheckPrivacy();
    }

    interface IPresenter extends BasePresenter {
        void setPrivacyAgreementState(boolean value);

        boolean getPrivacyAgreementState();

        void showPrivacy();

        /**
         * The boxed Boolean return can be null, so unboxing it directly can throw.
         */
        Boolean isFirstLogin();

        void startLogin(String userNumber, String phoneToken, Map<String, String> params);

        void onDestroy();
    }

    interface LoginAccountModel {
        void requestAccountLogin(Context context, ResponseCallback<JsonObject> responseCallback);

        void loginByAccount(Context context, String account, String password, Map<String, String> params, ResponseCallback<JsonObject> responseCallback);

        void requestAccountInfo(ResponseCallback<JsonObject> responseCallback);
    }
}
