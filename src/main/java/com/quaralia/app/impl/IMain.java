/*
 * Declares view, presenter and model contracts for the main screen. It covers tab pages, a drawer,
 * forced password change, update and token checks, IM login and quick-start entries. Pages flow as
 * a TabsBean list paired with a default index through presenter, model and view.
 */
package com.quaralia.app.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

import java.util.List;

public interface IMain {
    /**
     * MainView inherits the drawer controls, so one view object opens, closes and reports the
     * drawer.
     */
    interface MainView extends DrawerControl {
        /**
         * MESSAGE is the text shown. COMPULSORY flags whether the change is forced.
         */
        void goModifyPwd(String MESSAGE, boolean COMPULSORY);

        /**
         * Receives the same list and index pair that setPageList and addMainPage take.
         */
        void showPageFragment(List<TabsBean> mainPage, int defaultIndex);

        void setTips(Fragment mainMineFragment, int appMineTabIndex);
    }

    interface DrawerControl {
        void openDrawer();

        void closeDrawer();

        boolean isOpen();
    }

    interface IPresenter extends BasePresenter {
        void appHotStart();

        void checkLoginId();

        void checkModifyInitPwd();

        void checkUpdateApp();

        void checkUser();

        void showTipDialog();

        /**
         * Exposes the presenter's model directly to callers.
         */
        MainModel getMainModel();

        List<TabsBean> getTabsBean();

        void getAppQuickStart();

        void onReceiveMsg(EventMessage message);

        void setPageList(List<TabsBean> mainPage, int defaultIndex);

        TabsBean getMainPage(int position);

        void showPageFragment();

        void onDestroy();
    }

    interface MainModel {
        void checkEMP(Context context, ResponseCallback responseCallback);

        void checkLoginId(ResponseCallback<JsonObject> responseCallback);

        void appHotStart(ResponseCallback<JsonObject> responseCallback);

        /**
         * These Void callbacks report completion only, and results are read through getters such
         * as getTabsBean.
         */
        void checkIsEnableGesturePassword(ResponseCallback<Void> callback);

        void getTabList(ResponseCallback<Void> callback);

        /**
         * This overload adds an int type. The one below also uses a raw callback.
         */
        void loginIM(Context context, Boolean loginByOther, int type, ResponseCallback<JsonObject> responseCallback);

        void loginIM(Context context, Boolean loginByOther, ResponseCallback responseCallback);

        void logoutIM(Context context);

        /**
         * Quick-start entries arrive already parsed as a QuickBean list.
         */
        void getAppQuickStart(ResponseCallback<List<QuickBean>> responseCallback);

        void addMainPage(List<TabsBean> mainPage, int defaultIndex);

        void requestUserInfo(Context context, ResponseCallback<JsonObject> responseCallback);

        void checkToken(Context context, ResponseCallback responseCallback);

        List<TabsBean> getMainPage();

        List<TabsBean> getTabsBean();

        /**
         * getDefaultIndex and setDefaultIndex hold the tab index used with getMainPage.
         */
        int getDefaultIndex();

        void setDefaultIndex(int index);

        boolean isFirstSetNot();

        boolean isFromLogin();
    }
}
