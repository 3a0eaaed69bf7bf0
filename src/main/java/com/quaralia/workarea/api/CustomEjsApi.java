/*
 * Bridges calls from EJS web pages to native features: login state and ticket retrieval, switching
 * enterprise identity, cache size and cleanup, sharing, face and real-name checks, event timing
 * records, mini-program launch, badge count, video capture, scheme links, a code dialog, token
 * saving and unwinding back to the main screen. callMethod routes each JavaScript method name to a
 * static handler, which reads its arguments from the JSON data and answers through the Callback.
 * Ticket requests go through checkAuth, which may first run the login, registration and
 * authorization screens before the private getTicket sends the request. startAction and endAction
 * share startTimeMap to pair the start and end of one timed record, while finishAll and goMain
 * unwind activity stacks.
 */
package com.quaralia.workarea.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.permission.PermissionRequester;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.net.DetailRequests;
import com.quaralia.ejs.view.EJSPageFragment;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workarea.AppApplication;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.bean.EnterpriseUserInfoBean;
import com.quaralia.workarea.project.model.Custom_LoginAccountModel;
import com.quaralia.workarea.project.sso.Custom_Rx2SsoModel;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;
import com.quaralia.workarea.project.view.Custom_AuthActivity;
import com.quaralia.workarea.project.view.Custom_LoginActivity;
import com.quaralia.workarea.project.view.Custom_MainActivity;
import com.quaralia.workarea.project.view.Custom_RegisterActivity;
import com.quaralia.workarea.project.view.Custom_ShootActivity;
import com.quaralia.workarea.project.widget.CodeConfirmDialog;
import com.quaralia.workarea.project.widget.ConfirmDialog;
import com.quaralia.workarea.project.widget.Epth5MenuDialog;
import com.quaralia.workarea.wxapi.WxApiHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.eldero.android.utils.CloudWalk;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.RealCallBack;
import com.eldero.android.utils.RealNameUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 自定义的通用ejs接口实现类，实现IBridgeImpl
 * 要求：接口名称必须和js中注册的方法名一致
 */
public class CustomEjsApi implements IBridgeImpl {

    public static String RegisterName = "custom";
    public static MediaPlayer mediaPlayer;

    /**
     * Routes a bridge call by exact method name to the static handler with the same name. A name
     * with no case falls to default and does nothing, so the callback is never answered. Every
     * case here must also appear in provideMethodNames and the other way round, as both lists hold
     * the same 24 names.
     */
    @Override
    public void callMethod(String methodName, final EJSPageHost mPageHost, EJSWebView wv, JSONObject data, Callback callback) {
        switch (methodName) {
            case "openScheme":
                openScheme(mPageHost, wv, data, callback);
                break;
            case "doLogin":
                doLogin(mPageHost, wv, data, callback);
                break;
            case "isLogin":
                isLogin(mPageHost, wv, data, callback);
                break;
            case "getTicket":
                getTicket(mPageHost, wv, data, callback);
                break;
            case "changeQY":
                changeQY(mPageHost, wv, data, callback);
                break;
            case "changeMainTab":
                changeMainTab(mPageHost, wv, data, callback);
                break;
            case "getCacheSize":
                getCacheSize(mPageHost, wv, data, callback);
                break;
            case "quitUser":
                quitUser(mPageHost, wv, data, callback);
                break;
            case "cleanCache":
                cleanCache(mPageHost, wv, data, callback);
                break;
            case "share":
                share(mPageHost, wv, data, callback);
                break;
            case "setH5RightDialog":
                setH5RightDialog(mPageHost, wv, data, callback);
                break;
            case "loginAndGetTicket":
                loginAndGetTicket(mPageHost, wv, data, callback);
                break;
            case "realPeopleFaceAuth":
                realPeopleFaceAuth(mPageHost, wv, data, callback);
                break;
            case "realNameAction":
                realNameAction(mPageHost, wv, data, callback);
                break;
            case "clickAction":
                clickAction(mPageHost, wv, data, callback);
                break;
            case "startAction":
                startAction(mPageHost, wv, data, callback);
                break;
            case "endAction":
                endAction(mPageHost, wv, data, callback);
                break;
            case "launchWXMiniProgram":
                launchWXMiniProgram(mPageHost, wv, data, callback);
                break;
            case "setBadgerNum":
                setBadgerNum(mPageHost, wv, data, callback);
                break;
            case "recordVideo":
                recordVideo(mPageHost, wv, data, callback);
                break;
            case "shadow":
                shadow(mPageHost, wv, data, callback);
                break;
            case "showCodeConfirmDialog":
                showCodeConfirmDialog(mPageHost, wv, data, callback);
                break;
            case "saveToken":
                saveToken(mPageHost, wv, data, callback);
                break;
            case "goMain":
                goMain(mPageHost, wv, data, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a fresh list of the 24 method names that callMethod handles, in the same order as
     * its switch. Adding a handler means adding its name both here and as a case above, or the
     * call is never routed.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("openScheme");
        list.add("doLogin");
        list.add("isLogin");
        list.add("getTicket");
        list.add("changeQY");
        list.add("changeMainTab");
        list.add("getCacheSize");
        list.add("quitUser");
        list.add("cleanCache");
        list.add("share");
        list.add("setH5RightDialog");
        list.add("loginAndGetTicket");
        list.add("realPeopleFaceAuth");
        list.add("realNameAction");
        list.add("clickAction");
        list.add("startAction");
        list.add("endAction");
        list.add("launchWXMiniProgram");
        list.add("setBadgerNum");
        list.add("recordVideo");
        list.add("shadow");
        list.add("showCodeConfirmDialog");
        list.add("saveToken");
        list.add("goMain");
        return list;
    }

    /**
     * Signs the user out. A plugin request with method "killAliveMiniPrograms" is dispatched
     * first, then the application-level logout runs, and only then is success reported.
     */
    public static void quitUser(final EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("method", "killAliveMiniPrograms");
        // The dispatch passes a null callback, so nothing waits for its result before logout
        // starts.
        PluginRouter.getInstance().dispatch(mPageHost.getPageControl().getContext(), "xmsdk.provider.operation", map, null);
        AppApplication.logout(AppContext.getApplication());
        callback.applySuccess();
    }

    /**
     * Shows a confirmation dialog listing two sizes: the image loader's disk cache, and the
     * context cache folder plus the app cache. Nothing is deleted unless the user presses the
     * confirm button.
     */
    public static void cleanCache(final EJSPageHost mPageHost, final EJSWebView wv, JSONObject data, final Callback callback) {
        String imageSize = FileProviderConfig.formatSize(FileProviderConfig.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
        // The second figure adds the byte size of the context cache directory to AppCacheUtil's
        // reported size before formatting, so it is one combined figure, separate from the image
        // cache figure.
        String cacheSize = FileProviderConfig.formatSize(FileProviderConfig.getFolderSize(new File(wv.getContext().getCacheDir().getAbsolutePath())) + AppCacheUtil.getAppCacheSize());

        DialogUtils.showDialog(wv.getContext(), wv.getContext().getString(R.string.set_clear_cache), String.format(wv.getContext().getString(R.string.set_clear_cache_prompt), imageSize, cacheSize), false
                , "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the image loader's memory and disk caches, the app cache, the context
                // cache folder and the two WebView database files, then shows a success toast. All
                // of this runs on the dialog's confirm listener.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                AppCacheUtil.clearAppCache();
                FileProviderConfig.deleteFolder(new File(wv.getContext().getCacheDir().getAbsolutePath()));
                //清除掉webview的缓存
                wv.getContext().deleteDatabase("webview.db");
                wv.getContext().deleteDatabase("webviewCache.db");
                ToastUtil.showShort(wv.getContext().getString(R.string.set_clear_cache_success));
            }
        }, null);
        // Runs right after the dialog is shown, before the user chooses, so the page gets success
        // whether or not the cache is later cleared.
        callback.applySuccess();
    }

    /**
     * Returns one formatted total under "cachesize": image disk cache plus context cache folder
     * plus app cache. For example, 2 MB + 3 MB + 1 MB is summed first and formatted once as about
     * 6 MB, unlike cleanCache, which shows two figures.
     */
    public static void getCacheSize(final EJSPageHost mPageHost, final EJSWebView wv, JSONObject data, final Callback callback) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("cachesize", FileProviderConfig.formatSize(FileProviderConfig.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory()) + FileProviderConfig.getFolderSize(new File(wv.getContext().getCacheDir().getAbsolutePath())) + AppCacheUtil.getAppCacheSize()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.applySuccess(obj);
    }

    /**
     * Reads "index" as a string and posts it as an int through finishAll, so the event goes out
     * and the tracked applet activities are finished. getString throws when the key is missing and
     * parseInt throws on text such as "two"; both are caught and logged. The callback is not
     * answered in any path.
     */
    public static void changeMainTab(final EJSPageHost mPageHost, EJSWebView wv, JSONObject data, Callback callback) {
        try {
            String index = data.getString("index");
            Map<String, Object> mapData = new HashMap<String, Object>();
            mapData.put("index", Integer.parseInt(index));
            // For index "2" the event carries the map {index: 2} under CHANGE_MAIN_TAB.
            finishAll(new EventMessage(Constants.CHANGE_MAIN_TAB, mapData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current user's enterprise info and stores it in ConfigStorage and the common
     * info provider as the active enterprise identity. Success and failure both end in finishAll
     * with event 3134. The bridge callback is not used, so the page gets no reply.
     */
    public static void changeQY(final EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        Custom_LoginAccountModel loginAccountModel = new Custom_LoginAccountModel();
        loginAccountModel.requestUserInfo(mPageHost.getPageControl().getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject userInfo) {
                if (userInfo != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<EnterpriseUserInfoBean>() {
                    }.getType();
                    // Gson turns the raw JsonObject into the bean. A null response skips all
                    // storage but still reaches finishAll below.
                    EnterpriseUserInfoBean enterpriseUserInfoBean = gson.fromJson(userInfo, type);
                    if (enterpriseUserInfoBean != null) {
                        // The bean returned by changeUser replaces the parsed one, so everything
                        // stored after this reads from the converted bean.
                        enterpriseUserInfoBean = CommonUtils.changeUser(enterpriseUserInfoBean);
                        if (enterpriseUserInfoBean.getUser() != null) {
                            ConfigStorage.INSTANCE.putString("ejs_WSSB_UserGuid", enterpriseUserInfoBean.getUser().getUserguid());
                            String usertype = enterpriseUserInfoBean.getUser().getUsertype();
                            String type_name;
                            // Maps the user type code to the stored role label: "L" and "M" each
                            // get their own label, and any other value, including null, gets the
                            // third label.
                            if (TextUtils.equals(usertype, "L")) {
                                type_name = "担任法定代表人";
                            } else if (TextUtils.equals(usertype, "M")) {
                                type_name = "担任管理员";
                            } else {
                                type_name = "担任经办人";
                            }
                            ConfigStorage.INSTANCE.putString("cst_enterprise_type", type_name);
                            ConfigStorage.INSTANCE.putString("cst_enterprise_displayname", enterpriseUserInfoBean.getUser().getDisplayname());
                        }
                        // The login flags, unit name, multiple flag and cookie are written even
                        // when getUser() is null; only the guid, role label and display name
                        // depend on it.
                        ConfigStorage.INSTANCE.putString("key_isLogin", "1");
                        ConfigStorage.INSTANCE.putString("ejs_key_isLogin", "1");
                        ConfigStorage.INSTANCE.putString("cst_enterprise_ou_name", enterpriseUserInfoBean.getOuname());
                        ConfigStorage.INSTANCE.putString("cst_enterprise_multiple", enterpriseUserInfoBean.getMultiple() + "");
                        ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
                        commonInfoProvider.setCookie(new Gson().toJson(enterpriseUserInfoBean));
                        commonInfoProvider.setDebugEnabled(true);
                        ConfigStorage.INSTANCE.putString("ejs_is_geren", "0");
                        ConfigStorage.INSTANCE.putString("ejs_current_usertype", "1");
                    }
                }
                // Posted in both the success and failure branches, so the page stack is always
                // torn down once the request returns.
                finishAll(new EventMessage(3134));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                finishAll(new EventMessage(3134));
            }
        });
    }

    /**
     * Posts the event on the default EventBus, then finishes every live activity in
     * AppletManager.activityStack except Custom_MainActivity, and finally empties the three applet
     * lists.
     */
    public static void finishAll(EventMessage eventMessage) {
        // Posting before the loop lets subscribers still alive receive the event before their
        // activities finish.
        EventBus.getDefault().post(eventMessage);
        List<Activity> activityList = AppletManager.activityStack;
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                // EJSWebLoader pages get forceFinish; if such a page is not Custom_MainActivity it
                // is also finished by the check below.
                if (activity instanceof EJSWebLoader) {
                    ((EJSWebLoader) activity).forceFinish();
                }
                if (!(activity instanceof Custom_MainActivity)) {
                    activity.finish();
                }
            }
        }
        // The three lists are cleared even for activities that were skipped or already finishing,
        // so the applet manager tracks nothing after this call.
        AppletManager.activityStack.clear();
        AppletManager.taskActivities.clear();
        AppletManager.appletActivities.clear();
    }

    /**
     * Gets a ticket for a client_id and replies with a JSON object holding ticket, code and msg.
     * An empty or missing client_id fails at once with a parameter error.
     */
    public static void getTicket(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        JSONObject result = new JSONObject();
        String clientId = data.optString("client_id");
        if (TextUtils.isEmpty(clientId)) {
            callback.applyFail("参数异常");
            return;
        }
        checkAuth(mPageHost.getPageControl().getActivity(), clientId, new ResponseCallback<String>() {
            @Override
            public void onResponse(String ticket) {
                try {
                    result.put("ticket", ticket);
                    result.put("code", "1");
                    result.put("msg", "获取ticket成功");
                    if (null != callback)
                        callback.applySuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                try {
                    if (null != callback) {
                        // checkAuth reports error code 2 for a refusal or declined authorization;
                        // that case replies through applySuccess with code "2" and an empty
                        // ticket. Any other error replies through apply with code "0" and the
                        // error message.
                        if (errorCode == 2) {
                            result.put("ticket", "");
                            result.put("code", "2");
                            result.put("msg", errorMsg);
                            callback.applySuccess(result);
                        } else {
                            result.put("ticket", "");
                            result.put("code", "0");
                            result.put("msg", errorMsg);
                            callback.apply(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps and replies as getTicket: client_id is required, success gives code "1" with the
     * ticket, error code 2 gives code "2" through applySuccess, and other errors give code "0"
     * through apply.
     */
    public static void loginAndGetTicket(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        JSONObject result = new JSONObject();
        String clientId = data.optString("client_id");
        if (TextUtils.isEmpty(clientId)) {
            callback.applyFail("参数异常");
            return;
        }
        checkAuth(mPageHost.getPageControl().getActivity(), clientId, new ResponseCallback<String>() {
            @Override
            public void onResponse(String ticket) {
                try {
                    result.put("ticket", ticket);
                    result.put("code", "1");
                    result.put("msg", "获取ticket成功");
                    if (null != callback)
                        callback.applySuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                try {
                    if (null != callback) {
                        if (errorCode == 2) {
                            result.put("ticket", "");
                            result.put("code", "2");
                            result.put("msg", errorMsg);
                            callback.applySuccess(result);
                        } else {
                            result.put("ticket", "");
                            result.put("code", "0");
                            result.put("msg", errorMsg);
                            callback.apply(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 进行登录判断，未登录时弹窗提示去登录，已登录则直接获取ticket
     *
     * @param activity         在主线程中操作
     * @param clientId         应用clientId
     * @param responseCallback 结果回调
     */
    private static void checkAuth(final Activity activity, final String clientId, final ResponseCallback<String> responseCallback) {
        // A true isOfflineMode is treated as logged in and goes straight to the ticket request.
        // Otherwise a confirm dialog asks the user to log in. The activity must be both a
        // FragmentActivity and a FrmBaseActivity, since the code casts it to each.
        boolean isLogin = ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode();
        if (!isLogin) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity.getString(R.string.go_login), "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same listener is handed to each login and registration screen. Result
                    // "1" re-enters checkAuth, "2" and "5" fail with codes 2 and 0, and "3" and
                    // "4" reopen login or registration with this listener. Any other result does
                    // nothing.
                    Custom_AuthActivity.OnResultListener listener = new Custom_AuthActivity.OnResultListener() {
                        @Override
                        public void onResult(String result, String msg, String ticket) {
                            if (TextUtils.equals("1", result)) {
                                String isauth = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("isauth");
                                // When the extra JSON's isauth is "0", the main activity is opened
                                // and responseCallback is never called for this request.
                                if (TextUtils.equals(isauth, "0")) {
                                    activity.startActivity(new Intent(activity, Custom_MainActivity.class));
                                } else {
                                    // Re-entering checkAuth repeats the logged-in test, so once
                                    // login has taken effect the request moves on to getTicket.
                                    checkAuth(activity, clientId, responseCallback);
                                }
                            } else if (TextUtils.equals("2", result)) {
                                responseCallback.onFailure(2, msg, null);
                            } else if (TextUtils.equals("3", result)) {
                                goLogin((FrmBaseActivity) activity, this);
                            } else if (TextUtils.equals("4", result)) {
                                Custom_RegisterActivity.go(activity, this);
                            } else if (TextUtils.equals("5", result)) {
                                responseCallback.onFailure(0, msg, null);
                            }
                        }
                    };
                    goLogin((FrmBaseActivity) activity, listener);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the dialog ends the request with code 2, which the public
                    // handlers turn into a code "2" reply rather than a failure.
                    responseCallback.onFailure(2, "暂不授权", null);
                }
            });
            confirmDialog.show(((FragmentActivity) activity).getSupportFragmentManager());
        } else {
            getTicket(activity, clientId, responseCallback);
        }
    }

    /**
     * Runs cmccPreLogin first. Any response, whatever its Boolean, opens the fast login screen,
     * while a failure falls back to the regular login screen; both get the same result listener.
     */
    private static void goLogin(final FrmBaseActivity activity, Custom_AuthActivity.OnResultListener listener) {
        CommonUtils.cmccPreLogin(activity, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(Boolean preLogin) {
                Custom_LoginActivity.goFast(activity, listener);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                Custom_LoginActivity.go(activity, listener);
            }
        });
    }

    /**
     * 获取ticket
     *
     * @param context  在主线程中操作
     * @param clientId 分配的clientId
     * @param callback 结果回调
     */
    private static void getTicket(final Context context, final String clientId, final ResponseCallback callback) {
        // Sends the ticket request for the client id. When generateTicket returns null, no request
        // is made and the callback is not invoked.
        Call<ResponseBody> requestItem = SzRequestApi.generateTicket(clientId);
        if (requestItem != null) {
            SimpleRequest request = new SimpleRequest(requestItem, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    // A success response without a "ticket" key calls neither onResponse nor
                    // onFailure.
                    if (result.has("ticket")) {
                        callback.onResponse(result.get("ticket").getAsString());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject result) {
                    try {
                        String appName = null;
                        String appGuid = null;
                        String icon = null;
                        String department = null;
                        if (result != null) {
                            if (result.has("custom") && result.has("status")) {
                                JsonObject custom = result.get("custom").getAsJsonObject();
                                JsonObject status = result.get("status").getAsJsonObject();
                                // Only a failure body holding both "custom" and "status" objects,
                                // with status.code equal to 2, opens the authorization screen. Any
                                // other failure body, or none at all, reports interface_err with
                                // code 0.
                                if (status.has("code") && status.get("code").getAsInt() == 2) {
                                    if (custom.has("appname")) {
                                        appName = custom.get("appname").getAsString();
                                    }
                                    if (custom.has("appguid")) {
                                        appGuid = custom.get("appguid").getAsString();
                                    }
                                    if (custom.has("icon")) {
                                        icon = custom.get("icon").getAsString();
                                    }
                                    if (custom.has("department")) {
                                        department = custom.get("department").getAsString();
                                    }
                                    // The app name, department, guid and icon are each optional
                                    // and stay null when absent. On result "1" the returned data
                                    // is passed on as the ticket; any other result fails with code
                                    // 2.
                                    Custom_AuthActivity.go(context, appName, department, appGuid, icon, new Custom_AuthActivity.OnResultListener() {
                                        @Override
                                        public void onResult(String result, String msg, String data) {
                                            try {
                                                if (null != callback) {
                                                    if (TextUtils.equals(result, "1")) {
                                                        callback.onResponse(data);
                                                    } else {
                                                        callback.onFailure(2, msg, null);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    if (null != callback)
                                        callback.onFailure(0, context.getString(R.string.interface_err), null);
                                }
                            } else {
                                if (null != callback)
                                    callback.onFailure(0, context.getString(R.string.interface_err), null);
                            }
                        } else {
                            if (null != callback)
                                callback.onFailure(0, context.getString(R.string.interface_err), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            request.call();
        }
    }

    /**
     * Replies with isLogin "1" when the provider's isOfflineMode returns true and "0" otherwise,
     * the same test checkAuth uses. The value is a string, not a boolean.
     */
    public static void isLogin(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        JsonObject jsonObject = new JsonObject();
        boolean offline = ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode();
        String isLogin  = offline ? "1" : "0";
        try {
            jsonObject.addProperty("isLogin", isLogin);
            if (null != callback) {
                callback.applySuccess(jsonObject);
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.applyFail("fail");
            }
            e.printStackTrace();
        }
    }

    /**
     * Starts the login flow on the page's activity, which must be a FrmBaseActivity, and reports
     * success at once without waiting for the login to finish.
     */
    public static void doLogin(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        //添加登录判断
        CommonUtils.goLogin((FrmBaseActivity) mPageHost.getPageControl().getActivity());
        if (null != callback) {
            callback.applySuccess();
        }
    }

    /**
     * Maps platformType "0" to WeChat Moments, "1" to WeChat, "2" to QQ and "3" to Sina Weibo. Any
     * other value, including an empty one, is passed to CommonUtils.share unchanged, and success
     * is reported right after the share call.
     */
    public static void share(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        String platformType = data.optString("platformType");
        if ("0".equals(platformType)) {
            platformType = WechatMoments.NAME;
        } else if ("1".equals(platformType)) {
            platformType = Wechat.NAME;
        } else if ("2".equals(platformType)) {
            platformType = QQ.NAME;
        } else if ("3".equals(platformType)) {
            platformType = SinaWeibo.NAME;
        }
        CommonUtils.share(mPageHost.getPageControl().getContext(), platformType, data, null);
        if (null != callback) {
            callback.applySuccess();
        }
    }


    /**
     * Sets the page window's alpha from "alpha". optDouble returns NaN for a missing or
     * non-numeric value, and NaN > 0 is false, so that case, zero and negatives leave the window
     * unchanged. No callback is sent.
     */
    public static void shadow(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        double shadow = data.optDouble("alpha");
        if (shadow > 0) {
            WindowManager.LayoutParams params = mPageHost.getPageControl().getActivity().getWindow().getAttributes();
            params.alpha = (float) shadow;
            mPageHost.getPageControl().getActivity().getWindow().setAttributes(params);
        }
    }

    /**
     * Binds the nav bar's more icon so that each tap loads app details and shows the menu dialog.
     * The callback can fire once per chosen menu item, so one bridge call may answer several
     * times.
     */
    public static void setH5RightDialog(EJSPageHost mPageHost, EJSWebView webView, JSONObject data, final Callback callback) {
        // The URL and title are taken once, here, so the menu later shows these values even if the
        // page has navigated since.
        String url = webView.getUrl();
        String title = mPageHost.getPageControl().getNavBarController().getViews().titleView.getText().toString();

        mPageHost.getEpth5NavRightView().getMoreIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app key comes from ConfigStorage at tap time, not from the call's data; when
                // it is empty the tap does nothing.
                String userformfromappkey = ConfigStorage.INSTANCE.getString("showh5detailfromappkey");
                if (TextUtils.isEmpty(userformfromappkey)) {
                    return;
                }
                Observable request = DetailRequests.getAppDetailByKey(userformfromappkey);
                if (request != null) {
                    request.compose(LoadingTransformers.createTransformer())
                            .subscribe(new BaseObserver() {
                                @Override
                                protected void onSuccess(Object data) {
                                    handleDetail((JsonObject) data);
                                }

                                protected void handleDetail(JsonObject detail) {
                                    Epth5MenuDialog dialog =
                                            Epth5MenuDialog.newInstance(detail, data, url, title);
                                    dialog.setOnMenuListener(new Epth5MenuDialog.OnMenuListener() {
                                        @Override
                                        public void onClick(String text) {
                                            // The refresh item reloads the page and sends no
                                            // reply. Any other item sends its text back as
                                            // "title".
                                            if (TextUtils.equals(text, "刷新")) {
                                                webView.reload();
                                            } else {
                                                JsonObject result = new JsonObject();
                                                try {
                                                    result.addProperty("title", text);
                                                    if (null != callback) {
                                                        callback.applySuccess(result);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    // mPageHost is cast to EJSPageFragment to show the dialog on
                                    // its child fragment manager, so this call needs a
                                    // fragment-backed host.
                                    dialog.show(((EJSPageFragment) mPageHost).getChildFragmentManager(), "epth_introduce_dialog");
                                }

                                @Override
                                protected void onError(int errorCode, String errorMsg, JsonObject data) {

                                }
                            });
                }
            }
        });
    }

    /**
     * Runs face liveness detection for a token and returns the SDK's retKey as "key". An empty
     * token fails at once. Camera and storage permission are requested first, and a refusal fails
     * with a prompt.
     */
    public static void realPeopleFaceAuth(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        final String token = data.optString("token");
        String name = data.optString("name");
        String cardId = data.optString("cardId");
        if (TextUtils.isEmpty(token)) {
            callback.applyFail("参数异常");
            return;
        }
        // The permission list is the camera plus every entry of
        // PermissionHelper.storagePermissions, in that order.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        for (int i = 0; i < PermissionHelper.storagePermissions.length; i++) {
            permissions.add(PermissionHelper.storagePermissions[i]);
        }
        PermissionRequester.INSTANCE.requestPermissions(mPageHost.getPageControl().getFragment().getChildFragmentManager(), permissions.toArray(new String[0]), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (aBoolean) {
                    JsonObject json = new JsonObject();
                    json.addProperty("token", token);
                    json.addProperty("userType", "1");
                    // The user info JSON {token, userType "1"} is sent to the SDK and
                    // Constant.init runs before startLiveNew, so detection starts with both in
                    // place.
                    ElderoJSSDKUtil.TransmittingUserInfo(json.toString(), 1);
                    Constant.init(Constants.FACE_NAME_ID, Constants.FACE_APP_ID);
                    CloudWalk.getInstance().startLiveNew(mPageHost.getPageControl().getActivity(), "khdxcxyy",
                            token, "1", (status, passed, message, image, retKey) -> {
                                try {
                                    JSONObject result = new JSONObject();
                                    // The callback reports success with retKey whatever status and
                                    // passed hold; the page must judge the outcome from the key.
                                    result.put("key", retKey);
                                    if (null != callback) {
                                        callback.applySuccess(result);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });
                } else {
                    callback.applyFail("请授权权限后使用");
                }
                return null;
            }
        });
    }

    /**
     * Runs real-name verification and returns the guid from RealCallBack on success or the error
     * text on failure. Name and card number are required; the other fields fall back to empty
     * strings when absent.
     */
    public static void realNameAction(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        String name = data.optString("name");
        String cardNumber = data.optString("cardnum");
        String type = data.optString("type");
        String nation = data.optString("nationNumber");
        String passCardId = data.optString("passCardid");
        String startTime = data.optString("startTime");
        String endTime = data.optString("endTime");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cardNumber)) {
            callback.applyFail("参数异常");
            return;
        }
        // Constant.init runs before setRealName here too, matching realPeopleFaceAuth.
        Constant.init(Constants.FACE_NAME_ID, Constants.FACE_APP_ID);
        RealNameUtils.getInstance().setRealName(cardNumber, name, type, nation, passCardId, startTime, endTime, new RealCallBack() {
            @Override
            public void onSuccess(String guid , String ava) {
                callback.applySuccess(guid);
            }

            @Override
            public void onFail(String error) {
                callback.applyFail(error);
            }
        });
    }

    /**
     * Forwards a click tracking record and reports success at once. Each of the twelve fields
     * becomes an empty string when missing.
     */
    public static void clickAction(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        String curr_page_url = data.optString("curr_page_url");
        String event_name = data.optString("event_name");
        String event_id = data.optString("event_id");
        String event_type = data.optString("event_type");
        String report_chance = data.optString("report_chance");
        String event_info_from_url = data.optString("event_info_from_url");
        String event_info_from = data.optString("event_info_from");
        String event_info_click_id = data.optString("event_info_click_id");
        String event_info_click_status = data.optString("event_info_click_status");
        String event_info_click_jump_dest_url = data.optString("event_info_click_jump_dest_url");
        String event_info_click_jump_dest_type = data.optString("event_info_click_jump_dest_type");
        String event_info_click_attach = data.optString("event_info_click_attach");
        // The argument order differs from the read order: source and its URL, then attach, chance,
        // click id, jump URL, jump type and status. Keep this order when changing either side.
        CustomRecordsUtil.clickEvent(curr_page_url, event_name, event_id, event_type, event_info_from, event_info_from_url, event_info_click_attach, report_chance, event_info_click_id, event_info_click_jump_dest_url, event_info_click_jump_dest_type, event_info_click_status);
        callback.applySuccess();
    }

    /**
     * Maps each record_gid given out by startAction to its start time in milliseconds as a string.
     * An entry is removed only when endAction receives the same gid, so a record that is never
     * ended stays in the map.
     */
    private static Map<String, String> startTimeMap = new HashMap<>();

    /**
     * Starts a timed record by storing the current time under a new random UUID and returning that
     * UUID as "record_gid", which the page must pass back to endAction.
     */
    public static void startAction(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        String startTime = String.valueOf(System.currentTimeMillis());
        String record_gid = UUID.randomUUID().toString();
        try {
            startTimeMap.put(record_gid, startTime);
            JSONObject result = new JSONObject();
            result.put("record_gid", record_gid);
            callback.applySuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a timed record. The start time stored for record_gid is taken out of the map and sent
     * with the other fields to closeEvent, and success is reported even if closeEvent throws.
     */
    public static void endAction(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        String record_gid = data.optString("record_gid");
        String curr_page_url = data.optString("curr_page_url");
        String event_name = data.optString("event_name");
        String event_id = data.optString("event_id");
        String event_type = data.optString("event_type");
        String report_chance = data.optString("report_chance");
        String event_info_from_url = data.optString("event_info_from_url");
        String event_info_from = data.optString("event_info_from");
        String event_info_click_id = data.optString("event_info_click_id");
        String event_info_click_status = data.optString("event_info_click_status");
        String event_info_click_jump_dest_url = data.optString("event_info_click_jump_dest_url");
        String event_info_click_jump_dest_type = data.optString("event_info_click_jump_dest_type");
        String event_info_click_attach = data.optString("event_info_click_attach");

        try {
            String start_time = "";
            // A missing or unknown gid leaves start_time empty. For a known gid, for example one
            // stored with "1700000000000", that value is passed and the entry is removed, so
            // ending it a second time sends an empty start time.
            if (startTimeMap.containsKey(record_gid)) {
                start_time = startTimeMap.get(record_gid);
                startTimeMap.remove(record_gid);
            }

            CustomRecordsUtil.closeEvent(record_gid, curr_page_url, String.valueOf(start_time), event_name, event_id, event_type, event_info_from, event_info_from_url, event_info_click_attach, report_chance, event_info_click_id, event_info_click_jump_dest_url, event_info_click_jump_dest_type, event_info_click_status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.applySuccess();
    }

    /**
     * Opens a WeChat mini program by its user name, with optional path and type, and reports
     * success. An empty userName fails with the params_error text.
     */
    public static void launchWXMiniProgram(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        String userName = data.optString("userName");
        String path = data.optString("path");
        String miniProgramType = data.optString("miniProgramType");
        if (TextUtils.isEmpty(userName)) {
            callback.applyFail(mPageHost.getPageControl().getContext().getString(R.string.params_error));
            return;
        }
        // An empty miniProgramType becomes 0; otherwise it is parsed as an int, so "2" becomes 2.
        CommonUtils.goMininProgram(wv.getContext(), userName, path, TextUtils.isEmpty(miniProgramType) ? 0 : Integer.parseInt(miniProgramType));
        callback.applySuccess();
    }

    /**
     * Sets the app badge count. A missing or non-numeric badgerNum becomes 0 through optInt, and
     * success is reported right after.
     */
    public static void setBadgerNum(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        int badgerNum = data.optInt("badgerNum");
        CommonUtils.setBadGerNum(wv.getContext(), badgerNum);
        callback.applySuccess();
    }

    /**
     * Opens the shooting screen and records the callback port under "OnPageResult" so a later
     * result can find this callback. It runs only when the page control has a fragment. A port
     * that is not a number throws, is caught, and fails the call.
     */
    public static void recordVideo(EJSPageHost mPageHost, EJSWebView wv, JSONObject data, final Callback callback) {
        try {
            if (mPageHost.getPageControl().getFragment() != null) {
                int port = Integer.parseInt(callback.getPort());
                // Ports outside 0 to 65535 are replaced by the legacy request code, so for example
                // -1 or 70000 both open the screen with that code.
                if (port < 0 || port >= 65536) {
                    port = EJSWebPageController.legacyRequestCode;
                }
                Activity targetActivity = mPageHost.getPageControl().getActivity();
                Custom_ShootActivity.go(targetActivity, port);
                // The stored value is the original port string, not the adjusted request code.
                mPageHost.getWebloaderControl().putPageParam("OnPageResult", callback.getPort());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * Launches an ACTION_VIEW intent for the "scheme" URI and reports success; any error, such as
     * no activity to handle it, fails with its message.
     */
    public static void openScheme(EJSPageHost mPageHost, WebView wv, JSONObject data, final Callback callback) {
        String scheme = data.optString("scheme");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(scheme));
            mPageHost.getPageControl().getActivity().startActivity(intent);
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.getMessage());
        }
    }

    /**
     * Shows the code dialog for "phone" and, each time the user confirms, replies with the entered
     * text under "imgcode". The dialog is shown on the page fragment's child fragment manager.
     */
    public static void showCodeConfirmDialog(EJSPageHost mPageHost, WebView wv, JSONObject data, final Callback callback) {
        String phone = data.optString("phone");
        CodeConfirmDialog confirmDialog = new CodeConfirmDialog();
        confirmDialog.showCodeImage(phone);
        confirmDialog.setListener(new CodeConfirmDialog.CodeConfirmListener() {
            @Override
            public void confirm(String str) {
                if (null != callback) {
                    Map<String, String> result = new HashMap<>();
                    result.put("imgcode", str);
                    callback.applySuccess(result);
                }
            }
        });
        confirmDialog.show(mPageHost.getPageControl().getFragment().getChildFragmentManager());
    }

    /**
     * Parses "token" as a JSON object string and saves it through the SSO model; success is
     * reported after the save.
     */
    public static void saveToken(EJSPageHost mPageHost, WebView wv, JSONObject data, final Callback callback) {
        String token = data.optString("token");
        try {
            JsonObject jsonObject = JsonParser.parseString(token).getAsJsonObject();
            Custom_Rx2SsoModel.getInstance().saveToken(jsonObject);
            // When a pending WxApiHolder request is set, it receives the raw token string.
            if (WxApiHolder.stringRequest != null) {
                WxApiHolder.stringRequest.onResponse(token);
            }
            callback.applySuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            callback.applyFail(e.getMessage());
        }
    }

    /**
     * Ends the current applet task, then finishes every live activity in AppManager's stack except
     * Custom_MainActivity. No reply is sent on success; an exception fails with its message.
     */
    public static void goMain(EJSPageHost mPageHost, WebView wv, JSONObject data, final Callback callback) {
        try {
            // The stack is read before finishCurrentTask runs, and the loop then walks that
            // reference.
            List<Activity> allActvs = AppManager.getInstance().getActivityStack();
            AppletManager.finishCurrentTask();
            for (Activity activity : allActvs) {
                if (activity != null && !activity.isFinishing()) {
                    if (!(activity instanceof Custom_MainActivity)) {
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.getMessage());
        }
    }
}
