/*
 * Defines the login contract split into three roles that talk through callbacks: the model
 * requests a token, the current user's info and a tab list, each answered through a
 * ResponseCallback carrying a JsonObject. The view is told of token failure, login success with an
 * auth level, login failure, or a new-device prompt. The presenter, a BaseController, starts a
 * login and reports whether it is the first login.
 */
package com.quaralia.workarea.project.impl;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BaseController;
import com.google.gson.JsonObject;

import java.util.Map;

public interface ILoginAccount {
    interface IModel {

        /**
         * 根据准备好的数据获取token
         *
         * @param context   上下文
         * @param username  用户名
         * @param password  密码
         * @param params    额外的参数
         * @param callBack  回调
         */
        void requestToken(Context context, String username, String password, Map<String, String> params, ResponseCallback<JsonObject> callBack);

        /**
         * @param callback 回调
         */
        void requestUserInfo(Context context, ResponseCallback<JsonObject> callback);

        /**
         * @param callback 回调
         */
        void getTabList(ResponseCallback<JsonObject> callback);
    }

    interface IView {
        /**
         * @param object 错误信息
         */
        void getTokenFail(String msg, JsonObject object);

        void loginSuccess(int authLevel);

        void loginFail(String msg);

        void newDevice(String tip, boolean swichAccount, boolean needVCode, String username);
    }

    interface IPresenter extends BaseController {
        void startLogin(String username, String password, Map<String, String> params);


        /**
         * The boxed Boolean return type lets an implementation return null as well as true or
         * false, so callers should not unbox it blindly.
         */
        Boolean isFirstLogin();

        void onDestroy();
    }
}
