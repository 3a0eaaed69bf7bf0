/*
 * Drives the main screen's startup steps. It holds the tab list and default tab index. It sends
 * the device report, token refresh, user info, IM login and logout, hot-start report, quick-start,
 * login-device, gesture password and tab list requests, each answering through a ResponseCallback.
 * Direct requests are composed with LoadingTransformers and handled by a BaseObserver. Plugin
 * features (sso, contact, IM) go through PluginRouter, and only when the login's permissions or
 * the IM session enable them. Tab data flows in two steps: getTabList stores the server's
 * "tablist" per login id, and getTabsBean later reads and trims it. A quick-start change is
 * announced by an EventBus message rather than through the callback.
 */
package com.quaralia.app.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.api.DeviceReportRequests;
import com.quaralia.app.api.GesturePasswordRequests;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MainPresenter2 implements IMain.MainModel {
    /**
     * 底部tab默认显示的临界值
     */
    public static int maxTabCount = 5;
    private final PageHost activityControl;
    private TaskExecutor taskRunner;
    private List<TabsBean> tabs;
    /**
     * Set once in the constructor from the "fromlogin" int extra; only the value 1 counts as true.
     */
    private boolean fromLogin = false;
    /**
     * Consumed by isFirstSetNot, which clears it the first time it is asked.
     */
    private boolean firstSetPending = true;
    /**
     * Stays 0 unless setDefaultIndex receives a non-zero value.
     */
    private int defaultIndex = 0;
    Gson gson;
    private List<Map<String, String>> pageMaps = new ArrayList<>();
    private final List<Map<String, String>> quickStartMaps = new ArrayList<>();
    /**
     * Non-null only when the login has the "sso" permission; checkToken uses it both as the switch
     * and as the plugin name to dispatch to.
     */
    private String ssoProvider;
    private ICommonInfoProvider commonInfo = ServiceLocator.requireService(ICommonInfoProvider.class);

    public MainPresenter2(PageHost fragmentHost, Intent intentData) {
        activityControl = fragmentHost;
        gson = new Gson();
        // A missing intent or extra keeps fromLogin false, and the default of 0 also reads as
        // false.
        if (intentData != null && intentData.hasExtra("fromlogin")) {
            fromLogin = (1 == intentData.getIntExtra("fromlogin", 0));
        }

        if (commonInfo.hasPermission("sso")) {//有sso功能刷新token
            ssoProvider = "sso";
        }
    }

    @Override
    public int getDefaultIndex() {
        return defaultIndex;
    }

    @Override
    public void setDefaultIndex(int defaultIndex) {
        // Zero is ignored, so a non-zero index once set cannot be reset to 0 here; for example
        // addMainPage(list, 2) then addMainPage(list, 0) keeps 2.
        if (defaultIndex == 0) {
            return;
        }
        this.defaultIndex = defaultIndex;
    }


    @Override
    public List<TabsBean> getMainPage() {
        return tabs;
    }

    @Override
    public void addMainPage(List<TabsBean> page, int defaultIndex) {
        this.tabs = page;
        setDefaultIndex(defaultIndex);
    }

    @Override
    public boolean isFromLogin() {
        return fromLogin;
    }

    /**
     * 仅第一次调用时返回true
     *
     * @return 是否第一次调用
     */
    @Override
    public boolean isFirstSetNot() {
        if (firstSetPending) {
            firstSetPending = false;
            return true;
        }
        return false;
    }

    @Override
    public void checkEMP(Context currentContext, ResponseCallback callback) {
        DeviceReportRequests.reportDevice(commonInfo.getExtraJson().optString("displayname"))
                .compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver() {
            @Override
            protected void onSuccess(Object o) {
                final JsonObject result = (JsonObject) o;
                // All handling, saving the platform version included, sits inside this check, so
                // with a null callback the version is not updated.
                if (null != callback) {
                    int code = result.get("code").getAsInt();
                    String desc = result.get("desc").getAsString();
                    // Falls back to "0" when "version" is absent or not a primitive, such as a
                    // nested object; "code" and "desc" must both be present.
                    String version =
                            null != result.get("version") && result.get("version") instanceof JsonPrimitive ?
                                    result.get("version").getAsString() : "0";
                    commonInfo.setServerUrl(version);
                    ConfigStorage.INSTANCE.putString("key_PlatformVersion", version);

                    // Codes 1001, 1002 and 1003 are the only ones reported as failures; any other
                    // code, for example 0, is passed on as a normal response.
                    if (1001 == code || 1002 == code || 1003 == code) {
                        callback.onFailure(code, desc, result);
                    } else {
                        callback.onResponse(result);
                    }
                }
            }

            @Override
            protected void onError(int code, String msg, JsonObject response) {
                if (null != callback) {
                    callback.onResponse(response);
                }
            }
        });
    }

    @Override
    public void checkToken(Context currentContext, ResponseCallback callback) {
        // Without sso the callback succeeds at once with a null result, so the startup chain can
        // continue.
        if (TextUtils.isEmpty(ssoProvider)) {
            if (null != callback) {
                callback.onResponse(null);
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            // The target is the sso plugin name with "provider" and "serverOperation"; the plugin
            // answers the caller's callback directly.
            PluginRouter.getInstance().dispatch(currentContext, ssoProvider, "provider", "serverOperation", params, callback);
        }
    }

    @Override
    public void requestUserInfo(Context currentContext, ResponseCallback<JsonObject> callback) {
        // Without the contact permission the callback gets a null success instead of user data.
        if (commonInfo.hasPermission("contact")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getuserinfo");
            PluginRouter.getInstance().dispatch(currentContext, "contact.provider.serverOperation", params, callback);
        } else {
            if (null != callback) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void loginIM(Context currentContext, Boolean subthread, int type, final ResponseCallback<JsonObject> callback) {
        // Login runs only when the session reports a non-empty IM type; otherwise the callback
        // fails with code 0 and no message or data.
        if (!TextUtils.isEmpty(ImSession.getInstance().getImType())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            // Only subthread callers add the login id; otherwise the params carry just the method.
            if (subthread) {
                params.put("loginid", commonInfo.getExtraJson().optString("loginid"));
            }
            PluginRouter.getInstance().dispatch(currentContext, ImSession.getInstance().getImType(), "provider", "serverOperation", params, new ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    JsonObject object = (JsonObject) result;
                    if (null != callback) {
                        callback.onResponse(object);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (null != callback) {
                        // The plugin's own error code is replaced by the type argument passed in.
                        callback.onFailure(type, errorMsg, errorData);
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onFailure(0, null, null);
            }
        }
    }

    /**
     * Unlike the overload taking a type, this one retries once on failure with the login id always
     * included, and with no IM type it does nothing at all, not even calling the callback.
     */
    @Override
    public void loginIM(Context currentContext, Boolean subthread, ResponseCallback callback) {
        if (!TextUtils.isEmpty(ImSession.getInstance().getImType())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            if (subthread) {
                params.put("loginid", commonInfo.getExtraJson().optString("loginid"));
            }
            PluginRouter.getInstance().dispatch(currentContext, ImSession.getInstance().getImType(), "provider", "serverOperation", params, new ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    JsonObject object = (JsonObject) result;
                    if (null != callback) {
                        callback.onResponse(object);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    Map<String, String> paramsWithLoginId = new HashMap<>(2);
                    paramsWithLoginId.put("method", "login");
                    paramsWithLoginId.put("loginid", commonInfo.getExtraJson().optString("loginid"));
                    // The retry hands the caller's callback straight to the plugin, so only the
                    // second attempt's outcome reaches the caller.
                    PluginRouter.getInstance().dispatch(currentContext, ImSession.getInstance().getImType(), "provider", "serverOperation", paramsWithLoginId, callback);
                }
            });
        }
    }

    @Override
    public void logoutIM(Context currentContext) {
        // Checks only for null, whereas the login methods also treat an empty type as absent.
        if (null != ImSession.getInstance().getImType()) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "logout");
            // No callback is passed, so the logout result is not observed.
            PluginRouter.getInstance().dispatch(currentContext, ImSession.getInstance().getImType(), "provider", "serverOperation", params, null);
        }
    }

    @Override
    public void appHotStart(final ResponseCallback<JsonObject> callback) {
        // The executor is created lazily on the first hot start and reused for later ones.
        if (null == taskRunner) {
            taskRunner = new TaskExecutor();
        }
        taskRunner.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                // The task only starts the request and returns null at once; the result arrives
                // later through the observer.
                AppApiRequests.reportDeviceInfo(false).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        final JsonObject result = (JsonObject) o;
                        if (null == result) {
                            // A null body is sent to onError with code -1 and the localized
                            // data-error text, so callers see it as a failure.
                            onError(-1,
                                    AppContext.getApplication().getBaseContext().getString(R.string.data_error),
                                    result);
                        } else {
                            if (null != callback) {
                                callback.onResponse(result);
                            }
                        }

                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject response) {
                        if (null != callback) {
                            callback.onFailure(code, msg, response);
                        }
                    }
                });

                return null;
            }
        }, null);
    }

    @Override
    public List<TabsBean> getTabsBean() {
        List<TabsBean> tabList = null;
        String loginId = commonInfo.getExtraJson().optString("loginid");
        // The key matches the one getTabList saves under; with nothing stored for this login id
        // the method returns null.
        String tab_list = ConfigStorage.INSTANCE.getString("tab_list_" + loginId);
        if (!TextUtils.isEmpty(tab_list)) {
            tabList = new Gson().fromJson(new JsonParser().parse(tab_list), new TypeToken<List<TabsBean>>() {
            }.getType());
        } else {
            return tabList;
        }
        //根据maxTabCount的大小来控制底部菜单Tab的数量。
        if (null != tabList) {
            // Drops tabs from the end until at most maxTabCount remain; with 7 stored tabs and
            // maxTabCount 5, the last two are removed.
            while (tabList.size() > maxTabCount) {
                tabList.remove(tabList.size() - 1);
            }
        }
        return tabList;
    }

    @Override
    public void getAppQuickStart(ResponseCallback<List<QuickBean>> callback) {
        // The callback is called only on error; a successful fetch that changes the list is
        // reported by an EventBus message instead.
        AppApiRequests.getPortalOrder()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        final JsonObject result = (JsonObject) o;
                        if (null == result) {
                            onError(-1,
                                    AppContext.getApplication().getBaseContext().getString(R.string.data_error),
                                    result);
                        } else {
                            // A response without "quicklist" leaves the stored list untouched and
                            // posts nothing.
                            if (result.has("quicklist")) {
                                JsonArray quicklist = result.get("quicklist").getAsJsonArray();
                                // Compares the stored text with the new array's JSON text, so the
                                // event fires only on a change; when nothing is stored yet, the
                                // first successful fetch always stores and posts.
                                if (!TextUtils.equals(ConfigStorage.INSTANCE.getString(commonInfo.getExtraJson().optString("loginid_") + "AppQuickStart"), quicklist.toString())) {
                                    ConfigStorage.INSTANCE.putString(commonInfo.getExtraJson().optString("loginid_") + "AppQuickStart", quicklist.toString());
                                    EventMessage m = new EventMessage(16642);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(m);
                                }
                            }

                        }
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject response) {
                        if (null != callback) {
                            callback.onFailure(code, msg, response);
                        }
                    }
                });
    }

    @Override
    public void checkLoginId(ResponseCallback<JsonObject> callback) {
        // Sends the current login id; a null body becomes a -1 failure, as in the other requests.
        AppApiRequests.getLoginDeviceInfo(commonInfo.getExtraJson().optString("loginid"))
                .compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver() {
            @Override
            protected void onSuccess(Object o) {
                final JsonObject result = (JsonObject) o;
                if (null == result) {
                    onError(-1, AppContext.getApplication()
                            .getBaseContext()
                            .getString(R.string.data_error), result);
                } else {
                    if (null != callback) {
                        callback.onResponse(result);
                    }
                }
            }

            @Override
            protected void onError(int code, String msg, JsonObject response) {
                if (null != callback) {
                    callback.onFailure(code, msg, response);
                }
            }
        });
    }

    @Override
    public void checkIsEnableGesturePassword(final ResponseCallback<Void> callback) {
        commonInfo.setAccessToken(ConfigStorage.INSTANCE.getString("business-rest-url"));
        io.reactivex.Observable result = GesturePasswordRequests.enableGesturePassword();
        // When no request is returned the callback fails with code 0, an empty message and an
        // empty object.
        if (null != result) {
            result.compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver() {
                @Override
                protected void onSuccess(Object o) {
                    final JsonObject result = (JsonObject) o;
                    if (null == result) {
                        onError(-1, AppContext.getApplication()
                                .getBaseContext().getString(R.string.status_data_error), result);
                    } else {
                        // The server's boolean is stored as "1" or "0"; a missing field makes
                        // getAsBoolean throw inside onSuccess.
                        String value = result.get("enablegesturepassword").getAsBoolean() ? "1" : "0";
                        LockPatternUtil.saveGestureEnabled(value);
                        if (null != callback) {
                            callback.onResponse(null);
                        }
                    }
                }

                @Override
                protected void onError(int code, String msg, JsonObject response) {
                    if (null != callback) {
                        callback.onFailure(code, msg, response);
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onFailure(0, "", new JsonObject());
            }
        }
    }

    @Override
    public void getTabList(ResponseCallback<Void> callback) {
        AppApiRequests.getPortalTabs()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        JsonObject result = (JsonObject) o;
                        // A response without "tablist" still reports success, keeping whatever
                        // list was stored before.
                        if (null != result && result.has("tablist")) {
                            KeyValueUtil.save("tab_list_"+commonInfo.getExtraJson().optString("loginid"), result.get("tablist"));
                        }

                        if(null != callback){
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject response) {
                        if (null != callback) {
                            // The caller fails only when no tab list is stored for this login;
                            // with a stored list it gets success, so getTabsBean can fall back to
                            // those tabs.
                            if (KeyValueUtil.isStoredEmpty("tab_list_"+ commonInfo.getExtraJson().optString("loginid"))) {
                                callback.onFailure(code, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }
                });
    }
}
