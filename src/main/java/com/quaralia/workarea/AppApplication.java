/*
 * Boots the app's runtime at process start: it checks the signing certificate, routes uncaught
 * RxJava errors into a local crash log, sets up networking, downloads, plugins, page routing and
 * JS bridge APIs, and installs themes and per-activity hooks. Session-expiry and kicked-out events
 * arrive over EventBus on the main thread and end in dialogs or toasts whose confirmation leads to
 * logout. logout and restartFramework share one teardown path, which clears login flags in
 * ConfigStorage, sends unregister calls to plugins through PluginRouter and ends with
 * finishWebPages. DailyRecordServiceImpl gets fresh ids at start, and onActivityChanged renews the
 * session id.
 */
package com.quaralia.workarea;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.common.ImSession;
import com.quaralia.app.jsapi.ApiModule;
import com.quaralia.app.jsapi.JsApiRegistrar;
import com.quaralia.app.receiver.peripheral.PeripheralReceiverState;
import com.quaralia.app.routes.AppRouteRoot;
import com.quaralia.app.session.AppletActionManager;
import com.quaralia.app.session.ScreenLockManager;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.NetHeaderUtil;
import com.quaralia.core.net.OkHttpDownloadConnection;
import com.quaralia.core.net.client.NonCachingRetrofitFactory;
import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.PushChannelManager;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.crashcatch.CrashCatchManager;
import com.quaralia.core.db.LocalStore;
import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.ejs.api.DeviceApi;
import com.quaralia.ejs.api.UIApi;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.common.FloatAppletManager;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavMarginBean;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeManager;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workarea.api.CustomEjsApi;
import com.quaralia.workarea.api.SZDeviceApi;
import com.quaralia.workarea.api.SZUIApi;
import com.quaralia.workarea.project.plugin.DailyRecordServiceImpl;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;
import com.quaralia.workarea.project.view.Custom_MainActivity;
import com.quaralia.workplatform.display.GrayModeHelper;
import com.eldero.android.jssdklib.ElderoJSSDK;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class AppApplication extends PluginApplication {

    /**
     * Resolved while the Application object is built, before onCreate runs; onCreate reads its
     * access token when configuring Records.
     */
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    @Override
    public void onCreate() {
        // Each process start gets a new random session id and start-row id; later only the session
        // id is replaced, in onActivityChanged after a long background stay.
        DailyRecordServiceImpl.Companion.setSessionid(java.util.UUID.randomUUID().toString());
        DailyRecordServiceImpl.Companion.setStartrowguid(java.util.UUID.randomUUID().toString());
        super.onCreate();
        // The stored tab index is reset to "0" on every launch, and logout resets it the same way.
        ConfigStorage.INSTANCE.putString("ejs_WSSB_Current_Tab_Index", "0");

        AppBootHelper.init(this);

        // 签名校验不通过时退出
        if(!TextUtils.equals(getString(R.string.jks_md5).toLowerCase(),ActivityUtil.getAppSignatureMd5(this).toLowerCase())){
            System.exit(0);
        }
        //初始化异步调用封装

        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                reportCrash(throwable);
            }
        });
        // Once RxJava plugins are locked down, the handler above can no longer be replaced by code
        // that runs later.
        RxJavaPlugins.lockdown();

        // A static factory on AuthManager, so it affects every later user of
        // AuthManager.serviceFactory.
        AuthManager.serviceFactory = new NonCachingRetrofitFactory();

        // The Records builder gets the provider's access token as its upload URL and a max-file
        // value of 15.
        Records.init(new RecordsConfig.Builder().setUploadUrl(commonInfoProvider.getAccessToken())
                .setMaxFile(15L)
                .build());
        CrashCatchManager.getInstance().init(this);

        // Plugins are initialised and started before the downloader, router and JS APIs are set
        // up; registerJsApis runs after the built-in and auth APIs, so its registrations come
        // last.
        initPlugins();
        startPlugins();
        initDownloader();
        initPageRouter();
        ApiModule.registerBuiltins();
        JsApiRegistrar.registerAuthApi();
        registerJsApis();
        AppletActionManager.getInstance().registerActions();

        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // the platform's sign-out (AppManager.logout: the password-changed dialog's 重新登录, the user centre's 退出登录) is this app's logout
        AppManager.getInstance().setLoginQuitListener(() -> logout(this));

        setupThemes();

        // Both limits are stored as decimal strings, because ConfigStorage is written here only
        // through putString.
        ConfigStorage.INSTANCE.putString("ejs_APPIconLimitNumbers", String.valueOf(Constants.APP_SIZE));
        ConfigStorage.INSTANCE.putString("ejs_APPIconFixedNumbers", String.valueOf(Constants.FIXED_APP_SIZE));

        // Only two callbacks do work: gray mode on creation and a login-redirect check on every
        // resume; the others are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Gray mode is applied to every activity when it is created.
                GrayModeHelper.INSTANCE.applyGrayMode(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                ScreenLockManager.getInstance().checkLoginRedirect(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // The Eldero JS SDK is set up last, with the application context and a fixed base URL.
        ElderoJSSDK.initJSSDK(getApplicationContext(), "https://www.jszwfw.gov.cn/jmopen/");
    }

    /**
     * PageRouter.init is called twice with AppRouteRoot: once with the root alone, then with an
     * array of roots plus three module names.
     */
    public void initPageRouter() {
        PageRouter.init(this, new AppRouteRoot());

        String[] list = new String[] {"workplatform", "ui", "entrance"};
        PageRouter.init(this, new IRouteRoot[] {
                new AppRouteRoot()
        }, list);
    }

    /**
     * 项目jsapi全部可在此类中注册
     */
    public void registerJsApis() {
        // One try block covers all four registrations, so an exception prints its stack trace and
        // skips the rest. SZUIApi's class is put into extraApiClazzMap under its own name, while
        // SZUIApi and SZDeviceApi instances are registered under the UIApi and DeviceApi names.
        try {
            JSBridge.extraApiClazzMap.put(SZUIApi.RegisterName, SZUIApi.class);
            JSBridge.registerApi(UIApi.RegisterName, new SZUIApi());
            JSBridge.registerApi(DeviceApi.RegisterName,new SZDeviceApi());
            JSBridge.registerApi(CustomEjsApi.RegisterName, new CustomEjsApi());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 捕获异常：将异常记录在本地数据库中。
     *
     * @param throwable 异常对象
     */
    public void reportCrash(Throwable throwable) {
        // The trace goes to standard error first, then is rendered again into a string for
        // storage.
        throwable.printStackTrace();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String errorMsg = sw.toString();
        // A longer trace is cut so that the result is exactly this length: for example, a
        // 200000-char trace keeps its first 131047 chars and gets the 24-char suffix " [stack
        // trace too large]", giving 131071.
        int crashLogLen = 131071;   //日志的最大长度
        if (errorMsg.length() > crashLogLen) {
            errorMsg = errorMsg.substring(0, crashLogLen - 24) + " [stack trace too large]";
        }
        LocalStore.insertCrashLog(errorMsg);
    }

    /**
     * 配置图片加载器和下载器。
     */
    public void initDownloader() {
        initImageLoader();
        // OkDownload calls this factory for each connection, and each call builds a new
        // OkHttpClient with 60-second connect and read timeouts and the shared NetHeaderUtil
        // interceptors.
        com.liulishuo.okdownload.core.connection.DownloadConnection.Factory factory = new com.liulishuo.okdownload.core.connection.DownloadConnection.Factory() {
            @Override
            public com.liulishuo.okdownload.core.connection.DownloadConnection create(String url) throws IOException {
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                builder.connectTimeout(60L, TimeUnit.SECONDS);
                builder.readTimeout(60L, TimeUnit.SECONDS);
                builder.addInterceptor(NetHeaderUtil.getInterceptor());
                builder.addNetworkInterceptor(NetHeaderUtil.getNetworkInterceptor());
                return new OkHttpDownloadConnection(builder.build(), url);
            }
        };
        // Installs a single OkDownload instance that uses the factory above for every download.
        com.liulishuo.okdownload.OkDownload.setSingletonInstance(
                new com.liulishuo.okdownload.OkDownload.Builder(this)
                        .connectionFactory(factory)
                        .build());
    }

    @Override
    public void onTerminate() {
        // The peripheral receiver is unregistered only while PeripheralReceiverState.count is
        // positive.
        if (PeripheralReceiverState.count > 0) {
            PeripheralBroadcastReceiver.unregister(this);
        }
        super.onTerminate();
    }

    @Override
    public void onActivityChanged(Activity activity, boolean isSilent) {
        super.onActivityChanged(activity, isSilent);
        // Time spent in the background, in milliseconds; past 180 * 1000 ms, that is three
        // minutes, a new session id is issued. For example, returning after 200 s renews it, while
        // returning after 120 s keeps the old one.
        long time = System.currentTimeMillis() - AppManager.getInstance().getBackgroundTime();
        if (time > 180 * 1000) {
            DailyRecordServiceImpl.Companion.setSessionid(
                    java.util.UUID.randomUUID().toString());
        }
        // A "W" record with value "1" is written only for a non-silent change and only when the
        // stored privacy flag is exactly "1".
        if (!isSilent && TextUtils.equals(ConfigStorage.INSTANCE.getString("PrivacyisAgree"), "1")) {
            CustomRecordsUtil.recordW("1");
        }


        // The lock state is checked on each activity change, before finishActivities runs for the
        // new activity.
        ScreenLockManager.getInstance().checkLockState();

        // 更新不需要保留的页面
        ActivityUtil.finishActivities(activity);
    }

    @Override
    public void onFrameworkReady() {
        super.onFrameworkReady();
        // The leave time is stored as epoch milliseconds in string form, then Records.f() runs
        // before lock screens are finished.
        DailyRecordServiceImpl.Companion.setLeaveTime(String.valueOf(System.currentTimeMillis()));
        Records.f();

        ScreenLockManager.getInstance().finishLockActivities();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        // The "Token401-showRelogin" extra on the current activity's intent stops a second dialog:
        // it is set true before the dialog shows and reset to false on confirm. A null activity
        // counts as already showing, so the branch does nothing then.
        if (257 == event.type) {
            // 401时接受消息,判断登陆失效
            Activity activity = AppletManager.getCurrentActivity();
            boolean showRelogin = activity == null || activity.getIntent()
                    .getBooleanExtra("Token401-showRelogin", false);

            if (!showRelogin) {
                if (activity instanceof FrmBaseActivity) {
                    ((FrmBaseActivity) activity).hideLoading();
                }
                // The expiry dialog shows only when isOfflineMode returns true; debug is turned
                // off first.
                if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
                    ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(false);
                    activity.getIntent()
                            .putExtra("Token401-showRelogin", true);
                    DialogUtils.showConfirm(activity,
                            activity.getString(R.string.prompt),
                            getString(R.string.login_expired), false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.getIntent()
                                            .putExtra("Token401-showRelogin", false);
                                    // restartFramework is overridden below to call logout, so
                                    // confirming tears the session down.
                                    restartFramework();
                                }
                            });
                }
            }
        } else if (258 == event.type) {
            // 417 登录失败
            if (!ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()){
                return;
            };
            // ResManager returns 0 for a missing resource name, and then the title or message
            // stays an empty string instead of making getString fail.
            int dialogTitleId = ResManager.getStringInt("ui_417_title");
            int dialogMsgId = ResManager.getStringInt("ui_417_message");
            String title = "";
            String message = "";
            if (dialogTitleId != 0) {
                title = getString(dialogTitleId);
            }
            if (dialogMsgId != 0) {
                message = getString(dialogMsgId);
            }
            Activity activity = AppletManager.getCurrentActivity();
            if (activity == null) {
                return;
            }

            // 同一账号异地登录，弹窗提示
            Intent intent = activity.getIntent();
            // A missing intent is replaced by a new one and set on the activity, so the
            // "kickedTokendDialog" flag has an intent to live on.
            if (intent == null) {
                intent = new Intent();
            }
            activity.setIntent(intent);
            // If the flag is already set, a dialog is showing, and repeated 258 events return
            // here; confirming clears it through dialogIntent.
            if (intent.getBooleanExtra("kickedTokendDialog", false)) {
                return;
            }
            intent.putExtra("kickedTokendDialog", true);

            ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(false);

            // 取消loading
            if (activity instanceof FrmBaseActivity) {
                ((FrmBaseActivity) activity).hideLoading();
            }
            final Intent dialogIntent = intent;

            DialogUtils.showConfirm(activity, title, message,
                    false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogIntent.putExtra("kickedTokendDialog", false);
                            restartFramework();
                        }
                    });
        } else if (8199 == event.type) {
            // 登录失效，重新登录
            if (!ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
                return;
            }
            ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(false);

            try {
                Activity activity = AppletManager.getCurrentActivity();
                // Activities are finished before the null check, so this runs even when there is
                // no current activity.
                ActivityUtil.finishActivities(activity);
                if (activity != null) {
                    String message = getString(R.string.login_expired);
                    Map<String, Object> data = event.data;

                    // A String under "msg" in the event data overrides the default login-expired
                    // text; a value of any other type is ignored.
                    if (data != null) {
                        Object msgObject = data.get("msg");
                        if (msgObject instanceof String) {
                            message = (String) msgObject;
                        }
                    }
                    // If the current activity's class name matches the one ActivityUtil returns,
                    // only a toast is shown and no logout happens; for any other activity, a
                    // dialog logs out on confirm.
                    if (TextUtils.equals(ActivityUtil.getActivityClassName(activity),
                            activity.getClass().getName())) {
                        ToastUtil.showLong(message);
                    } else {
                        DialogUtils.showConfirm(activity, activity.getString(R.string.prompt),
                                message, false,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppApplication.logout(AppContext.getApplication());
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void restartFramework() {
        // Every framework restart, including the dialog confirmations above, goes through the same
        // full logout.
        logout(this);
    }


    /**
     * 退出登录。
     *
     * @param context 应用上下文信息
     */
    public static void logout(Context context) {

        // Both login flags are set to the string "0" and the device number is cleared before any
        // plugin is told.
        ConfigStorage.INSTANCE.putString("ejs_WSSB_Current_Tab_Index", "0");
        ConfigStorage.INSTANCE.putString("key_isLogin", "0");
        ConfigStorage.INSTANCE.putString("ejs_key_isLogin", "0");
        CommonUtils.updateDeviceNum("clean");


        // 取消应用与sso的绑定关系
        if (ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("sso")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "cancelToken");
            PluginRouter.getInstance()
                    .dispatch(context, "sso.provider.serverOperation", params, null);
        }

        // 解除推送关系
        if (PushChannelManager.getInstance().isChannelEnabled("push")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterXG");
            params.put("issqueezed", "1");
            PluginRouter.getInstance()
                    .dispatch(context, "push.provider.operation", params, null);
        } else if (PushChannelManager.getInstance().isChannelEnabled("epointpush")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterPush");
            params.put("issqueezed", "1");
            PluginRouter.getInstance()
                    .dispatch(context, "epointpush.provider.operation", params, null);
        }

        // The launcher badge count is set to zero, then the lock state and cached common info are
        // cleared before activities are finished.
        CommonUtils.setBadGerNum(context, 0);

        ScreenLockManager.getInstance().resetLockState();

        AppManager.getInstance().clearCommonInfo();

        ActivityUtil.finishActivities(context);
        // 退出即时通信
        String imPlugin = ImSession.getInstance().getImType();
        // IM logout goes to whichever plugin ImSession reports; an empty or null type skips it.
        if (!TextUtils.isEmpty(imPlugin)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "logout");
            PluginRouter.getInstance()
                    .dispatch(context, imPlugin, "provider", "serverOperation", params, null);
        }

        // 取消注册消息
        if (PushChannelManager.getInstance().isChannelEnabled("message")) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "unRegisterMqttPush");
            PluginRouter.getInstance().dispatch(context, "message.provider.serverOperation", params, null);
        }

        if (PushChannelManager.getInstance().isChannelEnabled("sso")) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "destroySsoModel");
            PluginRouter.getInstance().dispatch(context, "sso.provider.localOperation", params, null);
        }
        // The floating applet window is hidden before web pages are finished, as the last step.
        FloatAppletManager.hideFloatWindow();

        finishWebPages();
    }

    /**
     * 结束页面
     */
    public static void finishWebPages() {
        // The iterator only reads AppletManager.activityStack; nothing is removed from it here.
        // Null entries and activities already finishing are skipped.
        Iterator<Activity> iterator = AppletManager.activityStack.iterator();
        while (iterator.hasNext()) {
            Activity oldActivity = iterator.next();
            if (oldActivity != null && !oldActivity.isFinishing()) {
                // Web loaders use forceFinish, and Custom_MainActivity is recreated rather than
                // finished, so it stays open after logout; every other activity is finished.
                if (oldActivity instanceof EJSWebLoader) {
                    ((EJSWebLoader) oldActivity).forceFinish();
                } else if(oldActivity instanceof Custom_MainActivity) {
                    oldActivity.recreate();
                } else {
                    oldActivity.finish();
                }
            }
        }
    }

    /**
     * Registers a single theme, "theme_default_black", with ThemeManager; setThemes receives a new
     * list on each call.
     */
    public void setupThemes() {
        List<ThemeBean> themes = new ArrayList<>();

        ThemeBean themeBean = new ThemeBean();
        themeBean.themeId = "theme_default_black";
        themeBean.topbarBackground = R.color.white;
        themeBean.topbarBackImage = R.mipmap.nav_btn_back;
        themeBean.topbarTitleTextColor = R.color.black;
        themeBean.topbarButtonTextColor = R.color.black;

        NavMarginBean nbMarginBean = new NavMarginBean();
        // Margins, padding, spacing and sizes are given in dp and turned into pixels by
        // DensityUtil for the current screen.
        nbMarginBean.startMargin = DensityUtil.dpToPx(8.0F);
        nbMarginBean.topMargin = DensityUtil.dpToPx(2.0F);
        nbMarginBean.endMargin = DensityUtil.dpToPx(24.0F);
        nbMarginBean.bottomMargin = DensityUtil.dpToPx(24.0F);

        nbMarginBean.itemPadding = DensityUtil.dpToPx(9.0F);
        nbMarginBean.itemSpacing = DensityUtil.dpToPx(14.0F);

        nbMarginBean.titleWidth = DensityUtil.dpToPx(30.0F);
        nbMarginBean.titleHeight = DensityUtil.dpToPx(16.0F);
        nbMarginBean.iconSize = DensityUtil.dpToPx(15.0F);

        themeBean.nbMarginBean = nbMarginBean;

        themes.add(themeBean);
        ThemeManager.getInstance().setThemes(themes);
    }
}
