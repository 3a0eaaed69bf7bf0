/*
 * Drives the start-up page in two steps. It loads the app configuration and reconfigures the
 * message service from it, then fetches the tab list and signals through requestAppConfigSubject
 * that start-up may go on. Each step falls back to data stored earlier: stored start app
 * parameters for the config, and a cached tab list per login id for the tabs. A failed request
 * therefore stops start-up only when no cache exists, and then the inherited
 * requestAppConfigDisposable is disposed and cleared.
 */
package com.quaralia.workarea.project.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.IInit;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.message.config.MessageConfigManager;
import com.quaralia.message.bean.MessageConfigBean;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.workarea.api.SzRequestApi;
import com.google.gson.JsonObject;

public class Custom_InitPresenterV8 extends InitPresenterV8 {

    public Custom_InitPresenterV8(IInit.InitView view, PageHost fragmentProxy) {
        super(view, fragmentProxy);
    }

    /**
     * 请求应用配置信息
     */
    @Override
    public void requestAppConfig() {
        // The response object is not read; the channel id and URLs come from
        // MessageConfigManager's current config.
        initModel.loadConfig(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // Applies the loaded channel id, message REST URL and MQTT server URI before
                // leaving the init page.
                MessageConfigBean mqttConfig = MessageConfigManager.getInstance().getConfig();
                MessageConfigManager.getInstance().configureFromResources(mqttConfig.channelid, mqttConfig.messageresturl, mqttConfig.mqttserveruri);
                if (getInitView() != null) {
                    getInitView().goEJSPage("");
                }
                goNextActivity();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                // Without stored start app parameters there is nothing to fall back on, so a
                // warning is shown and start-up stops. With them, start-up carries on exactly as
                // on success.
                if (KeyValueUtil.isStoredEmpty("params_startappparams")) {
                    if (getInitView() != null) {
                        getInitView().showWarningStatus();
                        getInitView().showWarning("获取");
                        if (requestAppConfigDisposable != null) {
                            requestAppConfigDisposable.dispose();
                            requestAppConfigDisposable = null;
                        }
                    }
                } else {
                    if (getInitView() != null) {
                        getInitView().goEJSPage("");
                    }
                    goNextActivity();
                }
            }
        });
    }

    @Override
    public void goNextActivity() {
        getTabList(new ResponseCallback<Void>() {
            @Override
            public void onResponse(Void response) {
                // Emitting 0 on the inherited requestAppConfigSubject is how start-up is told to
                // continue after the tab list step.
                Custom_InitPresenterV8.this.requestAppConfigSubject.onNext(0);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                // Failure codes 417 and 401 leave the page as it is, and so does a missing init
                // view; any other code switches to the status view and stops start-up.
                if (getInitView() != null && code != 417 && code != 401) {
                    getInitView().goStatus();
                    if (requestAppConfigDisposable != null) {
                        requestAppConfigDisposable.dispose();
                        requestAppConfigDisposable = null;
                    }
                }
            }
        });

    }
    /**
     * 获取apptab表
     */
    private void getTabList(@Nullable final ResponseCallback<Void> callBack) {
        // callBack.onResponse is called on every success, even when the reply lacks "tablist", and
        // on errors whenever a tab list is already cached.
        SzRequestApi.getTabList()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject response) {
                        if (response != null && response.has("tablist")) {
                            // The raw tablist element is kept under "tab_list_" plus the current
                            // login id, e.g. "tab_list_u01" for login id u01, which is the same
                            // key onError checks.
                            KeyValueUtil.save("tab_list_"+ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"), response.get("tablist"));
                            String tabList = response.get("tablist").getAsJsonArray().toString();
                            // The serialized array is written to "tabList" only when it differs
                            // from the stored string.
                            if (!TextUtils.equals(tabList, ConfigStorage.INSTANCE.getString("tabList"))) {
                                ConfigStorage.INSTANCE.putString("tabList", tabList);
                            }
                        }
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                    }
                    @Override
                    protected void onError(int code, String msg, JsonObject data) {
                        if (callBack != null) {
                            // With no cached list for this login id, the error code is passed on
                            // with a null message and null data; with a cached list, the caller
                            // proceeds as on success.
                            if (KeyValueUtil.isStoredEmpty("tab_list_" + ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"))) {
                                callBack.onFailure(code, null, null);
                            } else {
                                callBack.onResponse(null);
                            }
                        }
                    }
                });
    }
}
