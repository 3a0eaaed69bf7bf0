/*
 * Holds the main screen's state and its network and plugin calls behind IMain.MainModel: the tab
 * configuration and default page index, whether the screen was opened from login, a one-shot
 * first-run flag, and the department lists. Requests run through AppApiRequests, SzRequestApi or
 * DeviceReportRequests with a loading transformer, or through PluginRouter to the SSO, IM and
 * contact plugins, and each reply comes back through the caller's ResponseCallback. Department
 * switching needs an order of calls: requestSecondOuList fills secondOuList and builds
 * changeOuList, and changeOU then takes an index into changeOuList. User data such as loginid and
 * ouguid is read from ICommonInfoProvider's extra JSON each time it is needed, so it always
 * reflects the current cookie.
 */
package com.quaralia.workarea.project.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.api.DeviceReportRequests;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.callback.ResultCallback;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.bean.EnterpriseUserInfoBean;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class Custom_MainModel implements IMain.MainModel {

    /**
     * Host page whose Context is used for the contact plugin calls in changeOU and
     * requestSecondOuList.
     */
    private final PageHost pageControl;
    /**
     * Set to "sso" only when the provider reports the "sso" permission; stays null otherwise, and
     * checkToken then skips token refresh.
     */
    private String ssoPluginName;
    /**
     * Created lazily on the first appHotStart call and reused after that, so getTask returns null
     * until then.
     */
    private TaskExecutor task;
    private Gson gson;
    /**
     * Tab list set by addMainPage; null until that call.
     */
    private List<TabsBean> mainPage;
    /**
     * True only when the launching Intent carried the int extra "fromlogin" equal to 1.
     */
    private boolean isFrmLogin = false;
    private ICommonInfoProvider mCommonInfoProvider;
    /**
     * Cleared by the first call to isFirstSetNot; getIsFirst reads it without clearing it.
     */
    private boolean isFirst = true;
    /**
     * Index of the page shown first; only addMainPage or a non-zero setDefaultIndex changes it.
     */
    private int defaultIndex = 0;
    /**
     * Replaced as a whole by each successful requestSecondOuList, so references taken earlier from
     * getSecondOuList do not follow later loads.
     */
    private List<Map<String, String>> secondOuList = new ArrayList<>();// 全部部门列表
    // 可切换的部门列表，不含当前所在部门
    private final List<Map<String, String>> changeOuList = new ArrayList<>();

    public boolean getIsFirst() {
        return isFirst;
    }

    public String getSsoPluginName() {
        return ssoPluginName;
    }

    /**
     * Missing or other values of "fromlogin", or a null intent, leave isFrmLogin false; the SSO
     * plugin name is settled once here and not rechecked.
     */
    public Custom_MainModel(PageHost pageControl, Intent intent) {
        mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        this.pageControl = pageControl;
        gson = new Gson();
        if (intent != null && intent.hasExtra("fromlogin")) {
            isFrmLogin = (1 == intent.getIntExtra("fromlogin", 0)) ? true : false;
        }
        if (ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("sso")) {
            ssoPluginName = "sso";
        }
    }

    public TaskExecutor getTask() {
        return task;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public List<Map<String, String>> getSecondOuList() {
        return secondOuList;
    }

    // int的默认值为0
    @Override
    public int getDefaultIndex() {
        return defaultIndex;
    }

    /**
     * 设置pager默认值
     */
    @Override
    public void setDefaultIndex(int defaultIndex) {
        // Zero is ignored, so this setter can never reset a non-zero index back to the first page;
        // use addMainPage for that.
        if (defaultIndex == 0) {
            return;
        }
        this.defaultIndex = defaultIndex;
    }

    /**
     * 主页配置信息
     */
    @Override
    public List<TabsBean> getMainPage() {
        return mainPage;
    }

    /**
     * 添加主页配置信息
     */
    @Override
    public void addMainPage(List<TabsBean> mainPage, int defaultIndex) {
        // Replaces both values together, and unlike setDefaultIndex it also accepts 0.
        this.mainPage = mainPage;
        this.defaultIndex = defaultIndex;
    }

    /**
     * @return true 来自于登录界面，false 来自于App界面
     */
    @Override
    public boolean isFromLogin() {
        return isFrmLogin;
    }

    /**
     * 判断是否尚未触发
     */
    @Override
    public boolean isFirstSetNot() {
        // One-shot check: the first call returns true and clears the flag, and every later call
        // returns false.
        if (isFirst) {
            isFirst = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上报Device，通过返回的状态码判断是否应该退出
     */
    @Override
    public void checkEMP(Context context, ResponseCallback callBack) {
        // The display name sent with the device report comes from the current user's extra JSON; a
        // missing key gives an empty string.
        String displayName = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("displayname");
        DeviceReportRequests.reportDevice(displayName).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                // The error payload is passed to onResponse, not onFailure, so callers see errors
                // through the same method as success.
                if (callBack != null) {
                    callBack.onResponse(errorData);
                }
            }

            @Override
            protected void onSuccess(JsonObject data) {
                if (callBack != null) {
                    // The reply must carry "code" and "desc"; the code decides below whether the
                    // caller gets onFailure or onResponse.
                    int code_ = data.get("code").getAsInt();
                    String desc = data.get("desc").getAsString();
                    // "version" falls back to "0" when it is missing or is not a primitive (an
                    // object, array or JSON null).
                    String version = "0";
                    if (data.has("version") && data.get("version") instanceof JsonPrimitive) {
                        version = data.get("version").getAsString();
                    }
                    // The same version is handed to the provider and also saved under
                    // key_PlatformVersion in ConfigStorage.
                    ServiceLocator.requireService(ICommonInfoProvider.class).setServerUrl(version);
                    ConfigStorage.INSTANCE.putString("key_PlatformVersion", version);
                    // Only these three codes go to onFailure, with the server's desc as the
                    // message; any other code counts as success.
                    if (code_ == 1001 || code_ == 1002 || code_ == 1003) {
                        callBack.onFailure(code_, desc, data);
                    } else {
                        callBack.onResponse(data);
                    }
                }
            }
        });
    }

    /**
     * 通过单点插件的provider刷新token，未配置单点插件时直接返回
     */
    @Override
    public void checkToken(Context context, ResponseCallback callBack) {
        // Without an SSO plugin there is nothing to refresh, so the caller gets onResponse(null)
        // at once.
        if (TextUtils.isEmpty(ssoPluginName)) {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            // The plugin's reply goes straight to the caller's callback, so its result format is
            // whatever the SSO provider returns.
            PluginRouter.getInstance().dispatch(context, ssoPluginName, "provider", "serverOperation", params, callBack);
        }
    }

    /**
     * 请求当前登录人员的信息
     */
    @Override
    public void requestUserInfo(final Context context, final ResponseCallback<JsonObject> callBack) {
        // Both outcomes are passed through unchanged: the data on success, and the error code,
        // message and payload on failure.
        SzRequestApi.getCurrentLoginUser().compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver<JsonObject>() {

            @Override
            protected void onSuccess(JsonObject data) {
                if (callBack != null) {
                    callBack.onResponse(data);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });

    }

    /**
     * Overload that reports any plugin failure with the caller's callBackIfError in place of the
     * plugin's own code.
     */
    @Override
    public void loginIM(Context context, Boolean logoutFirst, final int callBackIfError, final ResponseCallback<JsonObject> callBack) {
        // With no IM type configured the caller gets onFailure(0, null, null) and no plugin is
        // called.
        if (!TextUtils.isEmpty(ImSession.getInstance().getImType())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            // loginid is sent only when logoutFirst is true; otherwise the login request carries
            // just the method.
            if (logoutFirst) {
                params.put("loginid", ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
            }
            PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject imreturn) {
                    if (callBack != null) {
                        callBack.onResponse(imreturn);
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    if (callBack != null) {
                        callBack.onFailure(callBackIfError, msg, data);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onFailure(0, null, null);
            }
        }
    }

    /**
     * im登录接口
     */
    @Override
    public void loginIM(final Context context, Boolean logoutFirst, final ResponseCallback callBack) {

        if (!TextUtils.isEmpty(ImSession.getInstance().getImType())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            if (logoutFirst) {
                params.put("loginid", ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
            }
            PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject imreturn) {
                    if (callBack != null) {
                        callBack.onResponse(imreturn);
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    // The retry always includes loginid, whatever logoutFirst was, and passes the
                    // caller's callback directly, so the retry's outcome, success or failure, is
                    // what the caller sees.
                    Map<String, String> params = new HashMap<>(2);
                    params.put("method", "login");
                    params.put("loginid", ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
                    PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "serverOperation", params, callBack);
                }
            });

        }

    }

    /**
     * im登出接口
     */
    @Override
    public void logoutIM(Context context) {
        // Fire-and-forget: the logout result is discarded because the callback is null.
        if (ImSession.getInstance().getImType() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "logout");
            PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "serverOperation", params, (ResponseCallback) null);
        }
    }

    @Override
    public void checkIsEnableGesturePassword(ResponseCallback<Void> callBack) {
        // do nothing
    }

    /**
     * app热启动时请求数据
     */
    @Override
    public void appHotStart(final ResponseCallback<JsonObject> callBack) {
        // Lazy creation reuses one executor across hot starts.
        if (task == null) {
            task = new TaskExecutor();
        }
        task.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                // The device-info request is only started inside the task; its reply arrives later
                // through the observer, and the task itself returns null.
                AppApiRequests.reportDeviceInfo(false).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        if (data == null) {
                            // A null body is turned into an error with code -1 and the data_error
                            // string, so the caller gets onFailure instead of onResponse(null).
                            onError(-1, AppContext.getApplication().getString(R.string.data_error), data);
                            return;
                        }
                        if (callBack != null) {
                            callBack.onResponse(data);
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                        if (callBack != null) {
                            callBack.onFailure(errorCode, errorMsg, errorData);
                        }
                    }
                });


                return null;
            }
        }, (ResultCallback) null);
    }

    /**
     * 获取登录者的主页配置信息
     */
    @Override
    public List<TabsBean> getTabsBean() {
        // Reads the tab list cached under "tabList" in ConfigStorage, not the per-user
        // KeyValueUtil entry that getTabList writes; returns null when nothing is stored.
        String tabList = ConfigStorage.INSTANCE.getString("tabList");
        if (TextUtils.isEmpty(tabList)) {
            return null;
        }
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(tabList);
        // Gson maps the parsed JSON array onto TabsBean objects through the generic TypeToken.
        List<TabsBean> list = gson.fromJson(element, new TypeToken<List<TabsBean>>() {
        }.getType());
        return list;
    }

    @Override
    public void getAppQuickStart(final ResponseCallback<List<QuickBean>> callBack) {
        // Success ends without calling the callback; the new quick-start list reaches the UI
        // through the stored value and the EventBus message instead, and only errors reach
        // callBack.
        AppApiRequests.getPortalOrder().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                if (data == null) {
                    onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), data);
                    return;
                }
                if (data.has("quicklist")) {
                    JsonArray quicklist = data.get("quicklist").getAsJsonArray();
                    // The store key is the user's loginid_ followed by "AppQuickStart", so each
                    // account keeps its own list. The list is saved and the event is posted only
                    // when its JSON text differs from the stored copy, so an unchanged list causes
                    // no refresh.
                    if (!TextUtils.equals(ConfigStorage.INSTANCE.getString(mCommonInfoProvider.getExtraJson().optString("loginid_") + "AppQuickStart"), quicklist.toString())) {
                        ConfigStorage.INSTANCE.putString(mCommonInfoProvider.getExtraJson().optString("loginid_") + "AppQuickStart", quicklist.toString());
                        EventBus.getDefault().post(new EventMessage(16642));
                    }

                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void checkLoginId(final ResponseCallback<JsonObject> callBack) {
        // Looks up device login info for the current loginid; a null body becomes a -1 data_error
        // failure, as in appHotStart.
        AppApiRequests.getLoginDeviceInfo(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid")).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                if (data == null) {
                    onError(-1, AppContext.getApplication().getString(R.string.data_error), data);
                    return;
                }
                if (callBack != null) {
                    callBack.onResponse(data);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    /**
     * 部门设置界面读取部门数据
     */
    public List<Map<String, String>> getChangeOuList() {
        // Filled by dealSecondOuList or cleared by requestSecondOuList, and this is the list that
        // changeOU indexes into.
        return changeOuList;
    }

    /**
     * 切换部门，成功后重新请求当前登录人员信息并更新缓存<br/>
     *
     * @param index:changeOuList的index索引
     */
    public void changeOU(int index, final ResponseCallback callBack) {

        // index must be valid for changeOuList, which requestSecondOuList must have filled first;
        // an out-of-range index throws here, before any request is sent.
        Map<String, String> params1 = new HashMap<>();
        params1.put("method", "changeSecondOu");
        params1.put("ouguid", changeOuList.get(index).get("ouguid"));
        params1.put("userguid", changeOuList.get(index).get("userguid"));
        PluginRouter.getInstance().dispatch(pageControl.getContext(), "contact.provider.serverOperation", params1, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    try {
                        // After the switch the user info is reloaded, because the cookie and IM
                        // type below depend on the new department.
                        requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject data) {
                                if (data != null) {
                                    EnterpriseUserInfoBean oldInfo = gson.fromJson(data, new TypeToken<EnterpriseUserInfoBean>() {
                                    }.getType());
                                    if (oldInfo != null) {
                                        // The fetched bean is converted by CommonUtils.changeUser,
                                        // stored as the provider's cookie JSON, and then the IM
                                        // type is detected again from that new state.
                                        EnterpriseUserInfoBean info = CommonUtils.changeUser(oldInfo);
                                        ServiceLocator.requireService(ICommonInfoProvider.class).setCookie(gson.toJson(info));
                                        ImSession.getInstance().detectImType();
                                    }
                                }

                                // The caller gets onResponse(null) even when the user-info body
                                // was null or could not be parsed, so success here means only that
                                // the user-info request did not fail.
                                if (callBack != null) {
                                    callBack.onResponse(null);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg, JsonObject data) {
                                if (callBack != null) {
                                    // Any user-info failure is reported with code -1 and a fixed
                                    // department-switch-failed message; the server's own code and
                                    // message are dropped.
                                    callBack.onFailure(-1, "部门切换失败", null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.onFailure(-1, "部门切换失败", null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callBack != null) {
                    // A failure of the switch request itself keeps the plugin's message and data
                    // but replaces its code with -1.
                    callBack.onFailure(-1, msg, data);
                }
            }
        });
    }

    /**
     * 从全部部门列表中排除当前所在部门，生成可切换的部门列表
     */
    public void dealSecondOuList() {
        // Rebuilt from scratch each time, so departments from an earlier load do not remain.
        changeOuList.clear();
        for (Map<String, String> item : secondOuList) {
            // Example: secondOuList holds ouguid A and B and the current user's ouguid is B, so
            // changeOuList ends up with only A. Entries with no ouguid are kept unless the user's
            // ouguid is also empty.
            boolean isSame = TextUtils.equals(item.get("ouguid"), ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("ouguid"));
            if (!isSame) {
                changeOuList.add(item);
            }
        }
    }

    /**
     * 部门切换设置界面的第一步，读取部门列表
     */
    public void requestSecondOuList(final ResponseCallback callBack) {
        Map<String, String> requestParams = new HashMap<>(1);
        requestParams.put("method", "getsecondoulist");
        PluginRouter.getInstance().dispatch(pageControl.getContext(), "contact.provider.serverOperation", requestParams, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null && data.has("secondoulist")) {
                    // The "secondoulist" array is parsed into string maps and replaces the whole
                    // list.
                    secondOuList = gson.fromJson(data.get("secondoulist").getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    JsonElement element = data.get("isMultiAccountMode");
                    // A missing or empty isMultiAccountMode, or the value "0", builds the
                    // switchable list from secondOuList; any other value clears it, so no
                    // department can be switched to.
                    if (element == null || TextUtils.isEmpty(element.getAsString())) {
                        if (secondOuList.size() > 0) {
                            dealSecondOuList();
                        }
                    } else {
                        if (TextUtils.equals(element.getAsString(), "0")) {
                            if (secondOuList.size() > 0) {
                                dealSecondOuList();
                            }
                        } else {
                            changeOuList.clear();
                        }
                    }
                }
                // The caller always gets onResponse(null), even when the reply had no
                // "secondoulist"; it should read getChangeOuList to see the result.
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callBack != null) {
                    // A failed request is also reported as onResponse(null), so the lists keep
                    // their previous contents and the caller cannot tell the two outcomes apart.
                    callBack.onResponse(null);
                }
            }
        });

    }

    @Override
    public void getTabList(final ResponseCallback<Void> callBack) {
        AppApiRequests.getPortalTabs().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                if (data != null && data.has("tablist")) {
                    // The tab list is saved under "tab_list_" plus the user's loginid, so each
                    // account keeps its own copy; a reply without "tablist" leaves the saved value
                    // as it was.
                    KeyValueUtil.save("tab_list_" + mCommonInfoProvider.getExtraJson().optString("loginid"), data.get("tablist"));

                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    // On error the cached copy acts as a fallback: the caller gets onFailure with
                    // the error code only when nothing is stored for this user, and
                    // onResponse(null) otherwise.
                    if (KeyValueUtil.isStoredEmpty("tab_list_" + mCommonInfoProvider.getExtraJson().optString("loginid"))) {
                        callBack.onFailure(errorCode, null, null);
                    } else {
                        callBack.onResponse(null);
                    }

                }
            }
        });
    }
}
