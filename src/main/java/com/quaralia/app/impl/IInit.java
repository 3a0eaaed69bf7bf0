/*
 * Declares view, presenter and model contracts for app start-up. It covers config loading,
 * launch-picture choice and download, privacy consent, cache clearing and routing to login, main,
 * status or a web page. Consent results return through PrivacyCallback.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public interface IInit {
    interface InitView {
        void showWarning(String title);

        void showTip(String title, String content);

        /**
         * Takes an int visibility rather than a boolean.
         */
        void setJumpVisibility(int visibility);

        void showWarningStatus();

        void goLogin();

        /**
         * Routes to a page given by a url string.
         */
        void goEJSPage(String url);

        void goMain();

        void goStatus();
    }

    interface IPresenter extends BasePresenter {
        void clickOnJump();

        void appHotStart();

        /**
         * getIsFull returns a boolean the presenter computes.
         */
        boolean getIsFull();

        /**
         * The user's answer comes back through callback.onAgree or callback.onDisagree. desc and
         * yinsi supply the displayed text.
         */
        void showPrivacy(PrivacyCallback callback, String desc, String yinsi);

        void onDestroy();

        /**
         * Returns the launch picture as a File.
         */
        File getLanuchPicFile();
    }

    interface PrivacyCallback {

        void onAgree();

        void onDisagree();

    }

    interface InitModel {
        void loadConfig(ResponseCallback responseCallback);

        /**
         * The Void callback signals completion without a payload. Results are read afterwards
         * through the path and bean getters.
         */
        void requestLaunchPic(ResponseCallback<Void> responseCallback);

        void requestAppInfo(ResponseCallback<JsonObject> responseCallback);

        void clearCache();

        boolean isFirstLaunch();

        void prepareLaunch();

        String getFestivalPicPath();

        /**
         * The model keeps one default launch bean and a list of festival beans, each with its own
         * picture path getter.
         */
        DefaultLanuchBean getDefaultLaunchBean();

        List<FestivalLanuchBean> getFestivalLaunchBeans();

        String getLaunchPicPath();

        String getLaunchPicUrl();

        String getDefaultPicName();

        void startDownloadLaunchPic();

        void requestPrivacyState(ResponseCallback<Void> responseCallback);

        void loadPrivacyPolicy(ResponseCallback responseCallback);
    }
}
