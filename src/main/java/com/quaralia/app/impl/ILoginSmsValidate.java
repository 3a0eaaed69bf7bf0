/*
 * Declares view, presenter and model contracts for SMS validation. Codes are sent by phone number
 * or login id, verified, and used to log in. The view runs a countdown between sends.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

public interface ILoginSmsValidate {
    interface SmsValidateView {
        void startCountdown();

        void showMessage(String message);

        void stopCountdown();

        void showErrorMessage(String message);

        void onVerifySuccess();

        void onVerifyFailed();

        void onLoginFailed();
    }

    interface SmsValidateModel {
        /**
         * The phone-number path carries a mac string. The login-id path below does not.
         */
        void sendSmsByPhone(Context context, String phone, String mac, ResponseCallback<JsonObject> responseCallback);

        void sendSmsByLoginId(Context context, ResponseCallback<JsonObject> responseCallback);

        void verifySmsCode(String mac, String smsCode, ResponseCallback<JsonObject> responseCallback);

        void requestSmsConfig(ResponseCallback<JsonObject> responseCallback);

        /**
         * loginBySms needs a Context and loginByPhoneSms does not. Both return a JsonObject.
         */
        void loginBySms(Context context, String loginId, String smsCode, ResponseCallback<JsonObject> responseCallback);

        void loginByPhoneSms(String loginId, String smsCode, ResponseCallback<JsonObject> responseCallback);
    }

    interface IPresenter extends BasePresenter {
        void onDestroy();

        void setLoginId(String loginId);

        /**
         * The boxed Integer return can be null.
         */
        Integer smsTimeLag(String lastTimeKey);

        /**
         * Produces a key String from a phone number, the same type smsTimeLag takes.
         */
        String smsGetLastTimekey(String phoneNo);

        /**
         * smsTimeLagPlat returns a primitive int, unlike smsTimeLag.
         */
        int smsTimeLagPlat();

        void getSmsCodeByLoginId();

        void getSmsCodeByPhoneNumber(String phoneNo);

        void smsLoginByLoginId(String authCode);

        void smsLoginByPhone(String phoneNo, String authCode);

        void verifySms(String authCode);
    }
}
