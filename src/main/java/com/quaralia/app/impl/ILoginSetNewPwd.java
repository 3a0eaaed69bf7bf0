/*
 * Declares view, presenter and model contracts for changing a password, with success or error
 * returned to the view.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

public interface ILoginSetNewPwd {
    interface SetNewPwdView {
        void onPasswordChanged();

        void onPasswordError();
    }

    interface IPresenter extends BasePresenter {
        void onDestroy();

        void changePassword(String oldPassword, String newPassword, String confirmPassword);

    }

    interface SetNewPwdModel {
        /**
         * The confirmation travels to the request alongside the old and new passwords.
         */
        void requestPasswordChange(String oldPassword, String newPassword, String confirmPassword, ResponseCallback<JsonObject> responseCallback);
    }
}
