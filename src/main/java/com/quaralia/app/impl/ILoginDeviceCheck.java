/*
 * Declares the view and presenter for checking a login device, by SMS code or by a face image as
 * Base64.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.BasePresenter;

public interface ILoginDeviceCheck {
    interface DeviceCheckView {
        void showSmsPhone(String phone);

        void showSmsCountdown();

        void showCheckError(String message);

        void onCheckDone();

        void onCheckPassed();
    }

    interface IPresenter extends BasePresenter {
        void setPhone(String phone);

        void getSmsCode(String smsCode);

        /**
         * The face image is passed as a Base64 string.
         */
        void addReliableByFace(String faceBase64);
    }
}
