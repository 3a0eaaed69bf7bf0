/*
 * Declares the view and presenter for a screen that shows, saves and resets an environment name
 * with its server URL.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.BasePresenter;

public interface IChangeEnv {
    interface ChangeEnvView {
        void showMessage(String message);

        void showEnvInfo(String envName, String serverUrl);

        /**
         * Adds a version string to the name and URL passed to showEnvInfo.
         */
        void showEnvDetail(String envName, String serverUrl, String version);

        void onReset();
    }

    interface IPresenter extends BasePresenter {
        void clickSave(String envName, String serverUrl);

        void clickReset();

        void onDestroy();
    }
}
