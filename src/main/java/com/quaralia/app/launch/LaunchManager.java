/*
 * Drives startup configuration. loadConfig fetches app info on an IO thread and clears session
 * state if the cached access token or app version changed. It then stores start parameters and
 * launch-picture JSON in ConfigStorage and starts picture downloads into cache folders, which the
 * getters read back. Other calls fetch the portal tab list, device info, gesture-password state
 * and a mobile-version check, each reporting through a ResponseCallback. Crash logs and crash
 * files are encrypted through a plugin call, uploaded and deleted. Provider values captured by
 * loadCommonInfo are the baseline that clearOnAccountChange compares against.
 */
package com.quaralia.app.launch;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.api.GesturePasswordRequests;
import com.quaralia.app.api.DeviceReportRequests;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.DownloadHelper;
import com.quaralia.app.download.DownloadCallback;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.db.LocalStore;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.observer2.BaseSubscriber;
import com.quaralia.core.rxjava.observer2.BaseTransformer;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.crashcatch.CrashCatchManager;
import com.quaralia.ejs.epth5.cache.SharedParamCache;
import com.quaralia.message.config.MessageConfigManager;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * 应用启动管理
 */
public class LaunchManager implements IInit.InitModel {

    final String falseValue;
    private String serverTag;
    private String tenantId;
    private String appKey;
    private String clientId;
    private String platformUrl;
    private String jumpUrl;
    private boolean isFirstLaunch;
    /**
     * Created lazily by requestAppInfo or clearCache and reused by both afterwards.
     */
    private TaskExecutor taskRunner;
    private final Gson gson;
    /**
     * ConfigStorage key that holds "0" while a launch picture download is pending and "1" once one
     * reports a result; applyLaunchConfig downloads again while it is not "1".
     */
    final String picDownloadCompleteTag = "picDownloadCompeteTag";
    /**
     * Flag value compared against resource strings and stored tags; "1" means enabled or done.
     */
    final String trueValue = "1";
    ICommonInfoProvider commonInfoProvider;

    /**
     * The provider must be looked up before loadCommonInfo, which reads from it; gson is assigned
     * last, which works because neither loader uses it.
     */
    public LaunchManager() {
        this.falseValue = "0";
        this.commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        loadCommonInfo();
        loadStartupPrefs();
        gson = new Gson();
    }

    @Override
    public String getLaunchPicUrl() {
        // Returns the access token captured by loadCommonInfo, not a fresh provider value.
        return platformUrl;
    }

    @Override
    public String getLaunchPicPath() {
        // Returns the app version captured by loadCommonInfo.
        return appKey;
    }

    @Override
    public boolean isFirstLaunch() {
        // Answers from the provider's offline-mode flag rather than from the isFirstLaunch field
        // set by loadStartupPrefs.
        return commonInfoProvider.isOfflineMode();
    }

    @Override
    public void loadConfig(ResponseCallback callback) {
        io.reactivex.Observable observable = AppApiRequests.getAppInfo();
        // A null request observable fails the callback with code -1, and nothing is subscribed.
        if (observable == null) {
            if (callback != null) {
                callback.onFailure(-1, null, null);
            }
            return;
        }

        // The loading transformer runs with its flag off, conversion then happens on an IO thread,
        // and the callbacks are switched back to the main thread.
        observable
                .compose(LoadingTransformers.createTransformerWithFlag(false))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(new BaseTransformer<JsonObject, Boolean>() {
                    @Override
                    public Boolean convert(JsonObject jsonObject) throws Exception {
                        // Runs first so that a changed token or version clears the old session
                        // before the new parameters are stored.
                        clearOnAccountChange();

                        // Each section is optional; an absent key leaves the values stored for it
                        // untouched.
                        if (jsonObject.has("launchpic")) {
                            JsonObject launchPic = jsonObject.get("launchpic").getAsJsonObject();
                            applyLaunchConfig(launchPic);
                        }
                        if (jsonObject.has("params")) {
                            JsonObject params = jsonObject.get("params").getAsJsonObject();
                            applyStartParams(params);
                        }

                        if (jsonObject.has("hasface")) {
                            String hasFace = jsonObject.get("hasface").getAsString();
                            ConfigStorage.INSTANCE.putString("hasface", hasFace);
                        }

                        if (jsonObject.has("hassms")) {
                            String hasSms = jsonObject.get("hassms").getAsString();
                            ConfigStorage.INSTANCE.putString("hassms", hasSms);
                        }

                        // clientId takes the current app version, and both it and the current
                        // access token are persisted under the keys that other components read.
                        clientId = commonInfoProvider.getAppVersion();

                        ConfigStorage.INSTANCE.putString("key_PlatformURL", commonInfoProvider.getAccessToken());
                        ConfigStorage.INSTANCE.putString("key_AppKey", clientId);
                        ConfigStorage.INSTANCE.putString("oauth-client-id", clientId);

                        // The boolean only signals completion; onSuccess passes null to the
                        // callback.
                        return true;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    protected void onFailure(int errCode, String errDesc, JsonObject response) {
                        if (callback != null) {
                            callback.onFailure(errCode, errDesc, response);
                        }
                    }

                    @Override
                    protected void onSuccess(Boolean result) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    /**
     * Persists the server start parameters and pushes the messaging settings; the whole method is
     * skipped when the stored copy already equals the incoming object.
     */
    public void applyStartParams(JsonObject jsonObject) {

        if (KeyValueUtil.isStoredEqual("params_startappparams", jsonObject)) {
            return;
        }

        // Null or unparsable history becomes an empty object, so the key diff below still runs.
        String historyParamsString = ConfigStorage.INSTANCE.getString("params_startappparams");
        JsonObject historyParams = gson.fromJson(historyParamsString, new TypeToken<JsonObject>() {
        }.getType());
        if (historyParams == null) {
            historyParams = new JsonObject();
        }

        Set<String> historyKeys = historyParams.keySet();
        Set<String> newKeys = jsonObject.keySet();
        // Keys dropped since the last run are blanked; for example, history {a,b} and new {b,c}
        // saves "" under a.
        for (String historyKey : historyKeys) {
            if (!newKeys.contains(historyKey)) {
                KeyValueUtil.save(historyKey, "");
            }
        }

        // The new object is stored only after the diff, because the diff needs the previous copy.
        KeyValueUtil.save("params_startappparams", jsonObject, false);

        String messageId = "";
        String messageBasePath = "";
        String messageMqttUri = "";

        Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> next = iterator.next();
            String key = next.getKey();
            // Every value must be a JSON primitive; getAsString throws on objects, arrays and JSON
            // null, which aborts the conversion in loadConfig.
            String value = next.getValue().getAsString();


            // Empty values are not saved, so a key that arrives with "" keeps whatever was stored
            // under it before.
            if (!TextUtils.isEmpty(value)) {
                KeyValueUtil.save(key, value, false, true);
            }

            // The three messaging keys are picked out; any that are missing are passed on as empty
            // strings.
            if (TextUtils.equals("message-channel-id", key)) {
                messageId = value;
            }
            if (TextUtils.equals("message-rest-url", key)) {
                messageBasePath = value;
            }
            if (TextUtils.equals("message-mqtt-uri", key)) {
                messageMqttUri = value;
            }


        }

        MessageConfigManager.getInstance().configureFromResources(messageId, messageBasePath, messageMqttUri);
        SharedParamCache.importEjsParams(jsonObject);


    }

    /**
     * Stores the default and festival launch-picture JSON and downloads their images when the JSON
     * changed or the last download never reported completion.
     */
    public void applyLaunchConfig(JsonObject jsonObject) {
        if (jsonObject.has("default")) {
            JsonObject defaultLaunchJsonObject = jsonObject.get("default").getAsJsonObject();

            String newLaunchDefaultData = defaultLaunchJsonObject.toString();
            String oldLaunchDefaultData = ConfigStorage.INSTANCE.getString("defaultLanuch");
            // The new JSON overwrites the stored copy before the comparison, so the old value has
            // to be read first.
            ConfigStorage.INSTANCE.putString("defaultLanuch", newLaunchDefaultData);
            DefaultLanuchBean newLaunchDefaultBean;
            // JSON that fails to parse becomes a default-constructed bean instead of aborting the
            // config load.
            try {
                newLaunchDefaultBean = gson.fromJson(defaultLaunchJsonObject, new TypeToken<DefaultLanuchBean>() {
                }.getType());
            } catch (Exception ignore) {
                newLaunchDefaultBean = new DefaultLanuchBean();
            }

            // Example: unchanged JSON with the tag at "0" still downloads, while unchanged JSON
            // with the tag at "1" skips the download.
            if (!TextUtils.equals(newLaunchDefaultData, oldLaunchDefaultData) || !TextUtils.equals(ConfigStorage.INSTANCE.getString(picDownloadCompleteTag) ,"1")) {
                downloadDefaultPics(newLaunchDefaultBean);
            }
        }
        if (jsonObject.has("fes")) {
            JsonArray fesJsonArray = jsonObject.get("fes").getAsJsonArray();

            String newLaunchFestivalData = fesJsonArray.toString();
            String oldLaunchFestivalData = ConfigStorage.INSTANCE.getString("festivalLanuch");
            ConfigStorage.INSTANCE.putString("festivalLanuch",newLaunchFestivalData);
            List<FestivalLanuchBean> festivalLanuchBeans;
            try {
                festivalLanuchBeans = gson.fromJson(fesJsonArray, new TypeToken<List<FestivalLanuchBean>>() {
                }.getType());
            } catch (Exception ignore) {
                festivalLanuchBeans = new ArrayList<>();
            }

            // Same rule as the default section, using the same shared completion tag.
            if (!TextUtils.equals(newLaunchFestivalData, oldLaunchFestivalData) || ! TextUtils.equals(ConfigStorage.INSTANCE.getString(picDownloadCompleteTag) ,"1")){
                downloadFestivalPics(festivalLanuchBeans);
            }
        }
    }

    @Override
    public String getDefaultPicName() {
        // Folder under the cache dir where default pictures are saved; downloadLaunchPic uses it
        // as the target path.
        return AppCacheUtil.getCacheDir() + File.separator + "defaultLanuch";
    }

    @Override
    public String getFestivalPicPath() {
        // Folder under the cache dir used as the download target for festival pictures.
        return AppCacheUtil.getCacheDir() + File.separator + "fesLanuch";
    }

    @Override
    public DefaultLanuchBean getDefaultLaunchBean() {
        String defaultLaunchString = ConfigStorage.INSTANCE.getString("defaultLanuch");
        DefaultLanuchBean defaultLaunchBean;
        try {
            // Gson returns null for a null or empty string, so callers can receive null when
            // nothing is stored; only a parse exception produces an empty bean.
            defaultLaunchBean = gson.fromJson(defaultLaunchString, new TypeToken<DefaultLanuchBean>() {
            }.getType());
        } catch (Exception ignore) {
            defaultLaunchBean = new DefaultLanuchBean();
        }
        return defaultLaunchBean;
    }

    @Override
    public List<FestivalLanuchBean> getFestivalLaunchBeans() {
        String defaultLaunchString = ConfigStorage.INSTANCE.getString("festivalLanuch");
        List<FestivalLanuchBean> defaultLaunchBean;
        try {
            // Same handling for the festival list: null when nothing is stored, and an empty list
            // on a parse failure.
            defaultLaunchBean = gson.fromJson(defaultLaunchString, new TypeToken<List<FestivalLanuchBean>>() {
            }.getType());
        } catch (Exception ignore) {
            defaultLaunchBean = new ArrayList<>();
        }
        return defaultLaunchBean;
    }

    @Override
    public void requestLaunchPic(ResponseCallback<Void> callback) {
        // Fetches the portal tabs and caches the tablist under a key built from the current login
        // id.
        AppApiRequests.getPortalTabs()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleResult((JsonObject) o);
                    }

                    @Override
                    protected void onError(int code, String errMsg, JsonObject errObject) {
                        if (callback != null) {
                            // A failure is reported only when no tab list is cached for the
                            // current login id; with a cached copy the callback sees success.
                            if (KeyValueUtil.isStoredEmpty("tab_list_" + commonInfoProvider.getExtraJson().optString("loginid"))) {
                                callback.onFailure(code, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }

                    protected void handleResult(JsonObject jsonObject) {
                        if (jsonObject != null && jsonObject.has("tablist")) {
                            // The key is tab_list_ followed by the provider's loginid; for
                            // example, loginid u1 gives tab_list_u1.
                            KeyValueUtil.save("tab_list_" + commonInfoProvider.getExtraJson().optString("loginid"), jsonObject.get("tablist"));
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    @Override
    public void requestAppInfo(final ResponseCallback<JsonObject> callback) {
        if (taskRunner == null) {
            taskRunner = new TaskExecutor();
        }
        // The task only subscribes and returns null at once; the result arrives later through the
        // observer.
        taskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {

                AppApiRequests.reportDeviceInfo(true)
                        .compose(LoadingTransformers.createTransformer())
                        .subscribe(new BaseObserver() {
                            @Override
                            protected void onSuccess(Object o) {
                                handleResult((JsonObject) o);
                            }

                            @Override
                            protected void onError(int code, String errMsg, JsonObject errObject) {
                                if (callback != null) {
                                    callback.onFailure(code, errMsg, errObject);
                                }
                            }

                            protected void handleResult(JsonObject jsonObject) {
                                // A null body is turned into an error carrying the localized
                                // data_error text.
                                if (jsonObject == null) {
                                    onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), jsonObject);
                                } else {
                                    if (callback != null) {
                                        callback.onResponse(jsonObject);
                                    }
                                }
                            }
                        });
                return null;
            }
        }, null);
    }

    /**
     * Snapshots provider values; platformUrl and appKey become the baseline that
     * clearOnAccountChange compares with, and each later call replaces that baseline.
     */
    public void loadCommonInfo() {
        platformUrl = commonInfoProvider.getAccessToken();
        appKey = commonInfoProvider.getAppVersion();
        serverTag = commonInfoProvider.getServerTag();
        tenantId = commonInfoProvider.getTenantId();
    }

    public void clearOnAccountChange() {
        boolean clearFlag;
        // && binds tighter than ||, so this reads as (token cached and changed) or (version cached
        // and changed); empty cached values never trigger a clear.
        if (!TextUtils.isEmpty(platformUrl) && !platformUrl.equals(commonInfoProvider.getAccessToken())
                || !TextUtils.isEmpty(appKey) && !appKey.equals(commonInfoProvider.getAppVersion())) {
            clearFlag = true;
        } else {
            clearFlag = false;
        }
        if (clearFlag) {
            // Resets provider state, session, cookie, user name and debug flag, then reloads the
            // startup prefs; platformUrl and appKey are not refreshed here.
            commonInfoProvider.reset();
            commonInfoProvider.clearSession();
            commonInfoProvider.setCookie(null);
            commonInfoProvider.setUserName("");
            commonInfoProvider.setDebugEnabled(false);
            loadStartupPrefs();
        }

    }

    @Override
    public void requestPrivacyState(ResponseCallback<Void> callback) {
        // The server is asked only in offline mode with gesture checking disabled; every other
        // path succeeds at once with a null response.
        if (isFirstLaunch()) {
            if (AppConfig2.isGestureCheckDisabled()) {
                GesturePasswordRequests.enableGesturePassword()
                        .compose(LoadingTransformers.createTransformerWithFlag(false))
                        .subscribe(new BaseObserver() {
                            @Override
                            protected void onSuccess(Object o) {
                                handleResult((JsonObject) o);
                            }

                            @Override
                            protected void onError(int code, String errMsg, JsonObject errObject) {
                                if (callback != null) {
                                    callback.onFailure(code, errMsg, errObject);
                                }
                            }

                            protected void handleResult(JsonObject jsonObject) {
                                if (jsonObject == null) {
                                    onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.status_data_error), jsonObject);
                                } else {
                                    // The server boolean is stored as "1" for true or "0" for
                                    // false.
                                    String enablegesturepassword = jsonObject.get("enablegesturepassword").getAsBoolean()
                                            ? "1"
                                            : "0";
                                    LockPatternUtil.saveGestureEnabled(enablegesturepassword);
                                    if (callback != null) {
                                        callback.onResponse(null);
                                    }
                                }
                            }
                        });
            } else if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void loadPrivacyPolicy(ResponseCallback callback) {
        // A zero resource id means no version string is configured, and the check is then skipped.
        int mobileVersionSupport = ResManager.getStringInt("mobile_version_support");
        String mobileVersion;
        if (mobileVersionSupport == 0) {
            mobileVersion = "";
        } else {
            mobileVersion = AppContext.getApplication().getBaseContext().getString(mobileVersionSupport);
        }

        if (!TextUtils.isEmpty(mobileVersion)) {
            DeviceReportRequests.checkMobileVersion(mobileVersion)
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver() {
                        @Override
                        protected void onSuccess(Object obj) {
                            handleResult((JsonObject) obj);
                        }

                        @Override
                        protected void onError(int code, String msg, JsonObject json) {
                            if (callback != null) {
                                callback.onFailure(code, msg, null);
                            }
                        }

                        // Success ignores the response body and only signals completion.
                        protected void handleResult(JsonObject jsonObject) {
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }


    @Override
    public void clearCache() {

        if (taskRunner == null) {
            taskRunner = new TaskExecutor();
        }
        // Runs encryptAndUploadLogs on the shared executor; nothing else is cleared here.
        taskRunner.execute(() -> encryptAndUploadLogs(), null);
    }

    /**
     * Encrypts each stored crash log through the plugin's encryptSM2 operation and uploads it. It
     * deletes the stored entry and the Crash folder once the upload responds.
     */
    private Object encryptAndUploadLogs() throws Exception {
        List<Map<String, String>> crashLogList = LocalStore.getCrashLogs();
        for (int i = 0; i < crashLogList.size(); i++) {
            Map<String, String> bean = crashLogList.get(i);
            // The first entry missing a time or log ends the whole pass, leaving the later entries
            // for the next run.
            if (TextUtils.isEmpty(bean.get("time")) || TextUtils.isEmpty(bean.get("log"))) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            params.put("method", "encryptSM2");
            params.put("plaintext", bean.get("log"));

            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sm.provider.operation", params, new ResponseCallback() {
                @Override
                public void onResponse(Object obj) {
                    handleResult((JsonObject) obj);
                }

                public void handleResult(JsonObject jsonObject) {
                    String data = jsonObject.get("result").getAsString();
                    // The map taken from the stored list is reused, with its log replaced by the
                    // ciphertext before upload.
                    bean.put("log", data);
                    AppApiRequests.uploadLog(bean).subscribe(new BaseObserver() {
                        @Override
                        protected void onSuccess(Object o) {
                            handleResult((String) o);
                        }

                        @Override
                        protected void onError(int code, String msg, JsonObject json) {
                            // An upload error deletes the entry just as success does, so a failed
                            // upload is not retried.
                            LocalStore.deleteCrashLog(bean.get("time"));
                            FileProviderConfig.delete(new File(AppCacheUtil.getCacheDir() + "Crash/"));
                        }

                        protected void handleResult(String s) {
                            LocalStore.deleteCrashLog(bean.get("time"));
                            FileProviderConfig.delete(new File(AppCacheUtil.getCacheDir() + "Crash/"));
                        }
                    });

                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject error_data) {

                }
            });

        }
        return null;
    }

    @Override
    public void prepareLaunch() {
        // Wraps the crash upload in a one-item Observable so the map body runs on an IO thread;
        // subscribe() attaches no handlers.
        io.reactivex.Observable.just(Integer.valueOf(1))
                .map(integer -> {
                    List<File> crashList = getCrashFiles();
                    for (File crashFile : crashList) {

                        // When uploads are not allowed, files are deleted without being sent.
                        if (!isLogUploadAllowed()) {
                            deleteFile(crashFile);
                            continue;
                        }

                        // A read failure yields "", which is still encrypted and sent.
                        String fileStr = readFileContent(crashFile);
                        Map<String, String> params = new HashMap<>();
                        params.put("method", "encryptSM2");
                        params.put("plaintext", fileStr);

                        //阻塞的方式，保证在下一行代码之前，上边的异步线程内容执行完毕了
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sm.provider.operation", params, new ResponseCallback() {
                            @Override
                            public void onResponse(Object obj) {
                                handleResult((JsonObject) obj);
                            }

                            public void handleResult(JsonObject jsonObject) {
                                try {
                                    // The finally block releases the latch even when the result is
                                    // missing or the upload call throws, so the loop cannot stall
                                    // on that path.
                                    if (jsonObject != null && jsonObject.has("result")) {
                                        String data = jsonObject.get("result").getAsString();
                                        Map<String, String> bean = new HashMap<>(1);
                                        bean.put("log", data);

                                        io.reactivex.Observable<BaseData<String>> uploadLogObservable = AppApiRequests.uploadLog(bean);
                                        if (uploadLogObservable != null) {
                                            uploadLogObservable.subscribe(new BaseObserver() {
                                                @Override
                                                protected void onSuccess(Object o) {
                                                    handleResult((String) o);
                                                }

                                                protected void handleResult(String s) {
                                                    // Only a successful upload deletes the Java crash
                                                    // file; on error the file stays for a later launch.
                                                    deleteFile(crashFile);
                                                }

                                                @Override
                                                protected void onError(int code, String msg, JsonObject json) {
                                                }
                                            });
                                        }
                                    }
                                } finally {
                                    countDownLatch.countDown();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg, JsonObject error_data) {
                                countDownLatch.countDown(); //失败也要countDown
                            }
                        });
                        countDownLatch.await(); //是一个阻塞的方法，其效果等于线程的sleep
                    }
                    // Native crash files are uploaded as raw files, without encryption and without
                    // waiting for each upload.
                    crashList = getCrashCacheFiles();
                    for (File crashFile : crashList) {
                        if (!isLogUploadAllowed()) {
                            deleteFile(crashFile);
                            continue;
                        }
                        io.reactivex.Observable<BaseData<String>> uploadFileObservable = AppApiRequests.uploadFile(crashFile);
                        if (uploadFileObservable != null) {
                            uploadFileObservable.subscribe(new BaseObserver() {
                                @Override
                                protected void onSuccess(Object o) {
                                    handleResult((String) o);
                                }

                                @Override
                                protected void onError(int code, String msg, JsonObject json) {
                                    // Native files are deleted on error as well as on success.
                                    deleteFile(crashFile);
                                }

                                protected void handleResult(String s) {
                                    deleteFile(crashFile);
                                }
                            });
                        }
                    }

                    return integer;
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    //校验开关配置
    public boolean isLogUploadAllowed() {
        //允许调试包上传错误日志时直接上传
        if (TextUtils.equals(AppContext.getApplication().getString(R.string.allow_debug_upload_error_log), trueValue)) {
            return true;
        }

        //再判断是否发布模式
        if (!AppContext.isDebugMode()) {
            // Example: flag "0" in a debug build gives false, while the same flag in a release
            // build gives true.
            return true;
        }

        //非以上两种情况都不进行错误日志上传
        return false;
    }


    @Override
    public void startDownloadLaunchPic() {


        // Channel reporting happens once per install: only when the resource flag is "1" and the
        // stored multi_channel_tag is not yet "1".
        if (TextUtils.equals(AppContext.getApplication().getBaseContext().getString(R.string.start_multi_channel_count), trueValue)
                && !TextUtils.equals(ConfigStorage.INSTANCE.getString("multi_channel_tag"), trueValue)) {
            // 上报渠道
            io.reactivex.Observable observable = AppApiRequests.getPublishChannel();
            if (observable != null) {
                observable.compose(LoadingTransformers.createTransformer())
                        .subscribe(new BaseObserver() {
                            @Override
                            protected void onSuccess(Object obj) {
                                handleResult((JsonObject) obj);
                            }

                            @Override
                            protected void onError(int code, String msg, JsonObject json) {
                                // Errors are only logged, leaving the tag unset so the next call
                                // tries again.
                                LogFacade.verbose(() -> msg);
                            }

                            protected void handleResult(JsonObject jsonObject) {
                                // Setting the tag stops all later reports.
                                ConfigStorage.INSTANCE.putString("multi_channel_tag", trueValue);
                            }
                        });
            }
        }
    }

    private List<File> getCrashFiles() {
        return CrashCatchManager.getInstance().getJavaCrashFiles();
    }

    private List<File> getCrashCacheFiles() {
        return CrashCatchManager.getInstance().getNativeCrashFiles();
    }

    private void deleteFile(File crashFile) {
        FileProviderConfig.delete(crashFile);
    }

    /**
     * 读文件转成字符串
     */
    private static String readFileContent(File crashLogFile) {
        String fileContent = "";
        try (FileReader reader = new FileReader(crashLogFile);
             BufferedReader br = new BufferedReader(reader)) {
            String line = br.readLine();
            while (line != null) {
                // Each line gets a trailing newline; for example, lines a and b give "a\nb\n".
                fileContent += line + "\n";
                line = br.readLine();
            }
        } catch (Exception ignore) {
            // Any read error discards partial content and returns "".
            return "";
        }
        return fileContent;
    }

    /**
     * 获取共有配置
     */
    public void loadStartupPrefs() {
        jumpUrl = ConfigStorage.INSTANCE.getString("app-init-jump-url");

        // True when key_isFirst is empty or missing.
        isFirstLaunch = TextUtils.isEmpty(ConfigStorage.INSTANCE.getString("key_isFirst"));
    }


    public void downloadDefaultPics(DefaultLanuchBean defaultLanuchBean) {
        // Tries all three device variants; downloadLaunchPic skips any URL without a usable
        // filename parameter.
        downloadLaunchPic(defaultLanuchBean.phone, true);
        downloadLaunchPic(defaultLanuchBean.pad_horizontal, true);
        downloadLaunchPic(defaultLanuchBean.pad_vertical, true);
    }

    public void downloadLaunchPic(String url, boolean isDefaultPic) {
        if (!TextUtils.isEmpty(url) && url.contains("filename=")) {
            // The name is the text after "filename=" reduced to its last path segment; for
            // example, "get?filename=img/x.png" gives "x.png".
            String fileName = new File(url.substring(url.indexOf("filename=") + 9)).getName();
            // Empty, "." and ".." do not name a file, so the download is refused.
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                return;
            }
            String filePath = isDefaultPic ? getDefaultPicName() : getFestivalPicPath();
            // The tag drops to "0" before each download and returns to "1" when any download
            // reports an end result, whatever its cause.
            ConfigStorage.INSTANCE.putString(picDownloadCompleteTag,"0");

                DownloadHelper.download(url, fileName, filePath, false, null,new DownloadCallback() {
                @Override
                public void start() {

                }

                @Override
                public void setTotalLength(long totalLength) {

                }

                @Override
                public void stop() {

                }

                @Override
                public void setOffset(long offset) {

                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError() {
                }

                @Override
                public void onWarn() {

                }

                @Override
                public void onResult(com.liulishuo.okdownload.core.cause.EndCause result){
                    ConfigStorage.INSTANCE.putString(picDownloadCompleteTag, trueValue);
                }

            });
        }
    }

    public void downloadFestivalPics(List<FestivalLanuchBean> festivalLanuchBeanList) {
        // Each festival entry contributes up to three downloads into the festival folder.
        for (FestivalLanuchBean festivalLanuchBean : festivalLanuchBeanList) {
            downloadLaunchPic(festivalLanuchBean.phone, false);
            downloadLaunchPic(festivalLanuchBean.pad_horizontal, false);
            downloadLaunchPic(festivalLanuchBean.pad_vertical, false);
        }
    }
}
