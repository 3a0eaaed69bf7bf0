/*
 * Declares the view and presenter for password login. It also covers local or network user info,
 * SMS code sending, face login and login-button state.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.BasePresenter;

import java.util.Map;

public interface ILoginPassword {
    interface LoginPasswordView {
        void showLoginHint(String title, String content);

        void onLoginSuccess();

        void showMessage(String message);

        void goDeviceCheck();


        void showPhoneNumber(String PhoneNumber);

        /**
         * Sets button visibility, loading state, hint text and a dim mask in a single call.
         */
        void updateLoginButton(boolean showLogin, boolean showLoading, String hint, boolean maskDim);

        void clearPassword();

        void showSmsCodeSent(String uIdentify);

        void showFaceLoginOption();
    }

    interface IPresenter extends BasePresenter {
        void setPhone(String passLoginPhone);

        /**
         * transparentParams accompanies the password into the login.
         */
        void startLogin(String password, Map<String, String> transparentParams);

        void onDestroy();

        boolean isLogining();

        void getLocalUserInfo();

        void getNetUserInfo();

        void getSmsCode();

        void faceLogin();
    }
}
