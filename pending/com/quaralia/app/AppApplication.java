/*
 * Application entry point that prepares the whole app at startup and tears the session down on
 * logout. attachBaseContext applies the saved locale, then onCreate sets up the shared context,
 * boot URLs, logging, the network factory, the downloader, routing, JS bridge APIs, the theme and
 * a resume hook, and subscribes itself to EventBus. Work that only the main process needs
 * (records, crash catching, plugins) is gated by ProcessHelper. Bus messages 257, 258 and 8199
 * show toasts or confirm dialogs that end in AppManager logout, which calls back into logout.
 * logout resets session state and closes plugin services through PluginRouter dispatches.
 * onTerminate reverses the registrations made in onCreate and startPlugins.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.common.AppConfig;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.OperationLogger;
import com.quaralia.app.common.ProcessHelper;
import com.quaralia.app.jsapi.ApiModule;
import com.quaralia.app.jsapi.WplAuthApi;
import com.quaralia.app.session.AppletActionManager;
import com.quaralia.app.session.ScreenLockManager;
import com.quaralia.app.receiver.AppReceiver;
import com.quaralia.app.receiver.peripheral.PeripheralReceiverState;
import com.quaralia.app.routes.AppRouteRoot;
import com.quaralia.app.v820.basemessage.database.MessageDatabaseHelper;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.DownloadComponent;
import com.quaralia.core.net.NetHeaderUtil;
import com.quaralia.core.net.OkHttpDownloadConnection;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.client.NonCachingRetrofitFactory;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.NotificationHelper;
import com.quaralia.crashcatch.CrashCatchManager;
import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavMarginBean;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeManager;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workplatform.locale.LocaleHelper;
import com.liulishuo.okdownload.e_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.x;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * App工程实体Application
 */
public class AppApplication extends PluginApplication {

    /**
     * Resolved while the Application object is constructed, before attachBaseContext and onCreate
     * run. The offline-mode, permission and session calls below all go through this one instance.
     */
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before it is handed to super, so resource lookups from this
        // Application, including every getString in onCreate, use the locale chosen by
        // LocaleHelper.
        super.attachBaseContext(LocaleHelper.INSTANCE.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first because later steps, such as isDebugMode and getApplication, read from
        // AppContext.
        AppContext.INSTANCE.init(this, false);

        // Boot URLs are set here, before plugins start further down.
        initAppBoot();

        // File logging is on only in debug mode.
        LogFacade.instance.setFileLogEnabled(AppContext.isDebugMode());

        com.huya.rxjava2.schedulers.suppress.c_2.a();
        com.huya.rxjava2.schedulers.suppress.c_2.b();
        com.huya.rxjava2.schedulers.suppress.c_2.c();
        com.huya.rxjava2.schedulers.suppress.a_2.a();

        // logError is passed here as a callback; it prints the stack trace and does not rethrow.
        b.a.g.a_2.a(AppApplication::logError);
        b.a.g.a_2.a();

        // Set early in onCreate, so AuthManager builds its Retrofit clients from the non-caching
        // factory.
        AuthManager.retrofitFactory = new NonCachingRetrofitFactory();

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Records, crash catching and plugin setup run only in the main process. Other processes
        // still get the downloader, router, JS APIs and theme set up below.
        if (ProcessHelper.isMainProcess(this)) {
            Records.init(new RecordsConfig.Builder()
                    .setUploadUrl(commonInfoProvider.getAccessToken())
                    .setMaxFile(15L)
                    .build());
            CrashCatchManager.getInstance().init(this);
            initPlugins();
        }
        initDownloader();
        LocaleHelper.INSTANCE.applyAppLocale();

        initPageRouter();

        // JS bridge APIs and applet actions are registered in every process. WplAuthApi is bound
        // under AuthApi.RegisterName after the built-ins.
        ApiModule.registerBuiltins();
        JSBridge.registerApi(AuthApi.RegisterName, new WplAuthApi());
        AppletActionManager.getInstance().registerActions();
        // Request logging in SimpleRequest follows the same debug flag as file logging.
        SimpleRequest.NEED_LOG = AppContext.isDebugMode();

        initTheme();

        // When AppManager asks to quit the login, the full logout sequence runs against the
        // application context.
        AppManager.getInstance().setLoginQuitListener(this::logoutCurrent);
        // Of these callbacks only onActivityResumed does anything: each resumed activity is passed
        // to ScreenLockManager, which checks whether to redirect to login.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    /**
     * Declared with throws Exception so it fits the callback type it is passed as.
     */
    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private void logoutCurrent() {
        logout(AppContext.getApplication());
    }

    /**
     * Only when enable_default_appboot_path is exactly "1" are both URLs derived from
     * platform_url. For a value "X/rest/mobile" the base becomes "X/", so the check URL is
     * "X/pluginjson/appboot" and the update URL is "X/pluginjson". replace removes every
     * "/rest/mobile" in the string, not only a trailing one. Any other flag value leaves
     * AppBootHelper's own URLs untouched.
     */
    public void initAppBoot() {
        AppBootHelper.init(this);
        if (TextUtils.equals(getString(R.string.enable_default_appboot_path), "1")) {
            String baseUrl = getString(R.string.platform_url).replace("/rest/mobile", "");
            // The slash is added so the path segments below join as "X/pluginjson" rather than
            // "Xpluginjson".
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            String checkJsonUrl = baseUrl + "pluginjson/appboot";
            String updateJsonUrl = baseUrl + "pluginjson";
            AppBootHelper.INSTANCE.setCheckJsonUrl(checkJsonUrl);
            AppBootHelper.INSTANCE.setUpdateJsonUrl(updateJsonUrl);
        }
    }

    /**
     * openLoginPage navigates through the router set up here, using the route table from
     * AppRouteRoot.
     */
    public void initPageRouter() {
        AppRouteRoot appRouteRoot = new AppRouteRoot();
        PageRouter.init(this, appRouteRoot);
    }

    /**
     * The image loader is set up first. The okdownload setup chain then gets
     * createDownloadConnection as its connection factory, together with a DownloadComponent.
     */
    public void initDownloader() {
        initImageLoader();
        com.liulishuo.okdownload.a.c.a_2.b_2 factory = AppApplication::createDownloadConnection;
        e_2.a(new e_2.a_2(this).a(factory).a(new DownloadComponent()).a());
    }

    /**
     * Builds one OkHttp-backed connection per URL. Two durations from AppConfig are set in
     * seconds, along with the SSL socket factory, trust manager and hostname verifier from
     * NetHeaderUtil. Only the OkHttpDownloadConnection constructor is inside the try. An exception
     * thrown by the builder or NetHeaderUtil calls goes straight to the caller, and the fallback
     * is not used.
     */
    private static com.liulishuo.okdownload.a.c.a_2 createDownloadConnection(String url) throws IOException {
        x.a_2 builder = new x().A()
                .a(AppConfig.CACHE_TTL_SECONDS, TimeUnit.SECONDS)
                .b(AppConfig.DEFAULT_TTL_SECONDS, TimeUnit.SECONDS)
                .a(NetHeaderUtil.createSslSocketFactory(), NetHeaderUtil.createTrustManager())
                .a(NetHeaderUtil.createHostnameVerifier());
        try {
            return new OkHttpDownloadConnection(builder.a(), url);
        } catch (Exception exception) {
            // fall back to the default URL connection
            return new com.liulishuo.okdownload.a.c.b_2.b_3().create(url);
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, not on production devices.
     * The peripheral receiver is unregistered under the same count > 0 condition that startPlugins
     * used to register it.
     */
    @Override
    public void onTerminate() {
        if (PeripheralReceiverState.count > 0) {
            PeripheralBroadcastReceiver.unregister(this);
        }
        AppReceiver.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppletActionManager.getInstance().unregisterEvents();
        super.onTerminate();
    }

    /**
     * When the activity is not in the stack, operation "1" is recorded and message 3270 is posted
     * normally. Otherwise 3280 is posted as a sticky event, so a subscriber that registers later
     * still receives the latest one. In both cases the lock state is rechecked and dialogs on the
     * current activity are dismissed.
     */
    @Override
    public void onActivityChanged(Activity curActivity, boolean isInActivityStack) {
        super.onActivityChanged(curActivity, isInActivityStack);
        if (!isInActivityStack) {
            OperationLogger.recordOperation("1");
            EventBus.getDefault().post(new EventMessage(3270));
        } else {
            EventBus.getDefault().postSticky(new EventMessage(3280));
        }
        ScreenLockManager.getInstance().checkLockState();
        ActivityUtil.dismissDialogs(curActivity);
    }

    /**
     * The lock activities are finished once the framework reports ready. The background warning
     * notification is raised only on API levels below 21, and only when the foreground screen is
     * the password login or change-password activity.
     */
    @Override
    public void onFrameworkReady() {
        super.onFrameworkReady();
        Records.f();
        ScreenLockManager.getInstance().finishLockActivities();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Activity activity = getCurrentActivity();
            if ((activity instanceof LoginPasswordActivity) || (activity instanceof ChangePwdActivity)) {
                NotificationHelper notificationHelper = new NotificationHelper(this);
                notificationHelper.setTicker(getString(R.string.warn_background));
                notificationHelper.setText(getString(R.string.warn_background));
                notificationHelper.setTitle(ActivityUtil.getAppName(this));
                notificationHelper.notifyWithPriority(0, "2");
            }
        }
    }

    /**
     * Runs on the main thread, so toasts and dialogs can be shown directly. Only codes 257, 258,
     * 8199 and 8449 are handled; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        if (257 == eventMessage.code) {
            Activity currentActivity = AppletManager.getCurrentActivity();
            if (currentActivity != null) {
                // The init screen only gets a short toast and never the dialog.
                if (currentActivity instanceof InitActivity) {
                    ToastUtil.showShort(getString(R.string.login_expired));
                    return;
                }
                // The "Token401-showRelogin" extra on the activity's intent works as a
                // once-per-activity flag. It is set before the dialog opens and cleared in
                // onReloginDismissed, so repeated 257 messages do not stack dialogs. Outside
                // offline mode, only the loading indicator is hidden.
                if (!currentActivity.getIntent().getBooleanExtra("Token401-showRelogin", false)) {
                    if (currentActivity instanceof FrmBaseActivity) {
                        ((FrmBaseActivity) currentActivity).hideLoading();
                    }
                    if (commonInfoProvider.isOfflineMode()) {
                        currentActivity.getIntent().putExtra("Token401-showRelogin", true);
                        DialogUtils.showConfirm(currentActivity,
                                getString(R.string.prompt),
                                getString(R.string.login_expired),
                                false,
                                (dialog, which) -> onReloginDismissed(currentActivity, dialog, which));
                    }
                }
            }
        } else if (258 == eventMessage.code) {
            // Message 258 is ignored entirely unless offline mode is on.
            if (!commonInfoProvider.isOfflineMode()) {
                return;
            }
            // A resource id of 0 counts as absent and yields an empty title or message, instead of
            // calling getString with 0.
            int titleResId = ResManager.getStringInt("ui_417_title");
            int messageResId = ResManager.getStringInt("ui_417_message");
            String title = titleResId != 0 ? getString(titleResId) : "";
            String message = messageResId != 0 ? getString(messageResId) : "";
            Activity currentActivity = AppletManager.getCurrentActivity();
            if (currentActivity != null) {
                if (currentActivity instanceof InitActivity) {
                    ToastUtil.showShort(message);
                } else {
                    // If the activity has no intent, a new one is attached so the dialog flag
                    // below has somewhere to live.
                    Intent intent = currentActivity.getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    currentActivity.setIntent(intent);
                    // Same once-per-activity guard as for 257, using "kickedTokendDialog".
                    // onKickDismissed clears it.
                    if (!intent.getBooleanExtra("kickedTokendDialog", false)) {
                        intent.putExtra("kickedTokendDialog", true);
                        if (currentActivity instanceof FrmBaseActivity) {
                            ((FrmBaseActivity) currentActivity).hideLoading();
                        }
                        // intent is reassigned above, so the lambda captures this copy instead.
                        Intent target = intent;
                        DialogUtils.showConfirm(currentActivity,
                                title,
                                message,
                                false,
                                (dialog, which) -> onKickDismissed(target, dialog, which));
                    }
                }
            }
        } else if (8199 == eventMessage.code) {
            // Offline mode is switched off before anything else, so a second 8199 message does
            // nothing. The switch stays off even if the UI steps below throw.
            if (commonInfoProvider.isOfflineMode()) {
                commonInfoProvider.setOfflineMode(false);
                try {
                    Activity activity = AppletManager.getCurrentActivity();
                    ActivityUtil.dismissDialogs(activity);
                    if (activity != null) {
                        String content = getString(R.string.login_expired);
                        // A String under "msg" in the message data replaces the default
                        // login_expired text. Any other type keeps the default.
                        if (eventMessage.data != null) {
                            Object text = eventMessage.data.get("msg");
                            if (text instanceof String) {
                                content = (String) text;
                            }
                        }
                        // When ActivityUtil.getActivityName matches the activity's class name,
                        // only a long toast is shown. Otherwise a non-cancelable confirm dialog is
                        // shown, and its button logs out.
                        if (TextUtils.equals(ActivityUtil.getActivityName(activity), activity.getClass().getName())) {
                            ToastUtil.showLong(content);
                        } else {
                            DialogUtils.showConfirm(activity,
                                    activity.getString(R.string.prompt),
                                    content,
                                    false,
                                    AppApplication::onConfirmExit);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (8449 == eventMessage.code) {
            DeviceUtil.getNetworkType(this);
        }
    }

    /**
     * Clears the relogin flag so a later 257 message can show the dialog again, then logs out
     * through AppManager.
     */
    private void onReloginDismissed(Activity act, DialogInterface dialog, int which) {
        commonInfoProvider.setDebugEnabled(false);
        act.getIntent().putExtra("Token401-showRelogin", false);
        AppManager.getInstance().logout();
    }

    /**
     * Leaves offline mode and clears the kick flag on the captured intent, then logs out.
     */
    private void onKickDismissed(Intent intent, DialogInterface dialog, int which) {
        commonInfoProvider.setOfflineMode(false);
        intent.putExtra("kickedTokendDialog", false);
        AppManager.getInstance().logout();
    }

    private static void onConfirmExit(DialogInterface dialog, int which) {
        AppManager.getInstance().logout();
    }

    /**
     * Order matters here. The SSO token cancel and the push unregister are dispatched before
     * clearSession, while session data is still present. The login page then opens, and only after
     * that do the IM, MQTT and SSO-model teardowns run.
     */
    private void logout(Context ctx) {
        ScreenLockManager.getInstance().resetLockState();

        if (commonInfoProvider.hasPermission("sso")) {
            Map<String, String> cancelToken = new HashMap<String, String>();
            cancelToken.put("method", "cancelToken");
            PluginRouter.getInstance().dispatch(ctx, "sso.provider.serverOperation", cancelToken, null);
        }
        // Push and epointpush are mutually exclusive here: if both permissions exist, only the
        // push unregister is dispatched. Both send issqueezed "1" and use the application context
        // instead of ctx.
        if (commonInfoProvider.hasPermission("push")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("method", "unRegisterXG");
            map.put("issqueezed", "1");
            PluginRouter.getInstance().dispatch(getApplicationContext(), "push.provider.operation", map, null);
        } else if (commonInfoProvider.hasPermission("epointpush")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("method", "unRegisterPush");
            map.put("issqueezed", "1");
            PluginRouter.getInstance().dispatch(getApplicationContext(), "epointpush.provider.operation", map, null);
        }
        AppletManager.resetAppletState();
        commonInfoProvider.clearSession();
        ActivityUtil.dismissDialogs(ctx);

        openLoginPage(ctx);

        MessageDatabaseHelper.closeInstance();
        // Only when an IM type is set is the stored "IM_" + loginid entry removed and logout
        // dispatched to the plugin named by imType. The loginid is read from the provider's extra
        // JSON after clearSession has already run.
        String imType = ImSession.getInstance().getImType();
        if (!TextUtils.isEmpty(imType)) {
            ConfigStorage.INSTANCE.remove("IM_" + ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
            Map<String, String> extra = new HashMap<String, String>(1);
            extra.put("method", "logout");
            PluginRouter.getInstance().dispatch(ctx, imType, "provider", "serverOperation", extra, null);
        }
        if (commonInfoProvider.hasPermission("message")) {
            Map<String, String> extra = new HashMap<String, String>(1);
            extra.put("method", "unRegisterMqttPush");
            PluginRouter.getInstance().dispatch(ctx, "message.provider.serverOperation", extra, null);
        }
        if (commonInfoProvider.hasPermission("sso")) {
            Map<String, String> remove = new HashMap<String, String>(1);
            remove.put("method", "destroySsoModel");
            PluginRouter.getInstance().dispatch(ctx, "sso.provider.localOperation", remove, null);
        }

    }

    /**
     * A null context falls back to the Application, so the call works from places with no
     * activity.
     */
    public static void openLoginPage(Context context) {
        if (context == null) {
            context = AppContext.getApplication();
        }
        PageRouter.getsInstance().build("/activity/loginpassword")
                .navigation(context);
    }

    /**
     * Registers the receivers that onTerminate unregisters. The peripheral receiver is added and
     * registered only when PeripheralReceiverState.count is above zero, while AppReceiver is
     * always registered.
     */
    @Override
    public void startPlugins() {
        super.startPlugins();
        if (PeripheralReceiverState.count > 0) {
            PeripheralBroadcastReceiver.receivers.add(PeripheralReceiverState.receiver);
            PeripheralBroadcastReceiver.register(this);
        }
        AppReceiver.getInstance().register(this);
    }

    /**
     * Installs one theme, "theme_default_black", with a white top bar and black title and button
     * text. The navigation dimensions are given in dp and converted to pixels when this runs,
     * textSize included, so they follow the display density at startup.
     */
    public void initTheme() {
        List<ThemeBean> themes = new ArrayList<>();

        ThemeBean defaulttheme = new ThemeBean();
        defaulttheme.themeId = "theme_default_black";
        defaulttheme.topbarBackground = R.color.white;
        defaulttheme.topbarBackImage = R.mipmap.nav_btn_back;
        defaulttheme.topbarButtonTextColor = R.color.black;
        defaulttheme.topbarTitleTextColor = R.color.black;
        NavMarginBean navMarginBean = new NavMarginBean();
        navMarginBean.outerMargin = DensityUtil.dpToPx(8.0F);
        navMarginBean.innerMargin = DensityUtil.dpToPx(2.0F);
        navMarginBean.iconHeight = DensityUtil.dpToPx(24.0F);
        navMarginBean.iconWidth = DensityUtil.dpToPx(24.0F);
        navMarginBean.textMargin = DensityUtil.dpToPx(9.0F);
        navMarginBean.textSize = DensityUtil.dpToPx(14.0F);
        navMarginBean.buttonMinWidth = DensityUtil.dpToPx(30.0F);
        navMarginBean.buttonPadding = DensityUtil.dpToPx(16.0F);
        navMarginBean.titleMargin = DensityUtil.dpToPx(15.0F);
        defaulttheme.nbMarginBean = navMarginBean;

        themes.add(defaulttheme);
        ThemeManager.getInstance().setThemes(themes);
    }

}
