/*
 * Declares view, presenter and model contracts for the "mine" tab. It covers user info, the list
 * of OUs, switching the current OU and logout.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface IMainMine {
    interface MainMineView {
        /**
         * Name, number, photo and head-image URL arrive as four separate strings.
         */
        void showUserInfo(String name, String number, String photo, String headImageUrl);
        void showOuList(List<Map<String, String>> ouList);
    }

    interface IPresenter extends BasePresenter {
        void checkSecondOu();

        /**
         * The presenter and the model's changeOu both take the target as an OUGUID string.
         * ouChangedSuccess follows a completed switch.
         */
        void changeOU(String OUGUID);

        void ouChangedSuccess();

        void onDestroy();
    }

    interface MainMineModel {
        void requestUserInfo(ResponseCallback<JsonObject> responseCallback);

        List<Map<String, String>> getOuList();

        String getCurrentOu();

        void changeOu(String OUGUID, ResponseCallback<JsonObject> responseCallback);

        /**
         * Logout completion is signalled through a Void callback.
         */
        void logout(ResponseCallback<Void> responseCallback);

        /**
         * isSecondOu returns the boolean the presenter's checkSecondOu can act on.
         */
        boolean isSecondOu();
    }
}
