/*
 * Builds the app's backend calls: each public static method picks a base URL, gets an AppFrameApi
 * proxy from AuthManager, packs its arguments into a JsonObject and passes that object to one
 * endpoint as a JSON string, returning the endpoint's Observable. Base URLs come from three
 * helpers: the common-info provider's access-token value, the provider's user name cut after
 * "/rest" with "/frame/" appended, or a stored oauth-rest-url with "rest/" appended.
 * AppConfig2.isSoaVersion951() switches several login flows between frame-URL endpoints and
 * server-URL endpoints. Each public method returns null instead of an Observable when the proxy
 * cannot be created or an input check fails, so callers must null-check before subscribing. The
 * two upload methods attach the same device-metadata block as a multipart part next to a file.
 */
package com.quaralia.app.api;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import io.reactivex.Observable;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.RomUtil;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stateless holder of static request builders; the only shared state is the provider field below,
 * and each call builds a fresh service proxy.
 */
public class AppApiRequests {

    /**
     * Resolved once when the class is initialised and then read by every URL helper and by the
     * methods that add the "platform" field.
     */
    private static final ICommonInfoProvider commonInfoProvider = ServiceLocator
            .requireService(ICommonInfoProvider.class);

    /**
     * Uses the provider's access-token value as the base URL and ensures one trailing slash, so
     * "host/app" and "host/app/" both become "host/app/" before Retrofit-style relative paths are
     * appended.
     */
    private static String getServerUrl() {
        String url = commonInfoProvider.getAccessToken();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Returns "" when no oauth-rest-url is stored, and callers treat that empty value as "use the
     * frame URL instead"; otherwise "host/oauth" and "host/oauth/" both become "host/oauth/rest/".
     */
    private static String getOauthRestUrl() {
        String url = ConfigStorage.INSTANCE.getString("oauth-rest-url");
        return TextUtils.isEmpty(url) ? "" : (url.endsWith("/") ? url + "rest" + "/" : url + "/" + "rest" + "/");
    }

    private static String getFrameUrl() {

        // The provider's user name is treated as a URL here; everything after the first "/rest" is
        // dropped, so "host/app/rest/x" becomes "host/app/rest" and then "host/app/rest/frame/".
        String url = commonInfoProvider.getUserName();
        if (!TextUtils.isEmpty(url) && url.contains("/rest")) {
            int restIndex = url.indexOf("/rest");
            url = url.substring(0, restIndex + 5);
        }
        // An empty name skips the trim and yields just "/frame/".
        return url.concat("/frame") + "/";
    }

    /**
     * 统一认证获取UserAuthCode
     *
     */
    public static Observable<BaseData<Map<String, Object>>> getAuthClient(String client_id) {
        // The same emptiness test decides both the base URL and the endpoint below, so the frame
        // URL always pairs with getFrameUserAuthCode and the oauth URL with getCommonUserAuthCode.
        String oauthRestUrl = getOauthRestUrl();
        AppFrameApi frameApi;
        if (TextUtils.isEmpty(oauthRestUrl)) {
            frameApi = AuthManager.createAuthService(getFrameUrl(), AppFrameApi.class);
        } else {
            frameApi = AuthManager.createAuthService(oauthRestUrl, AppFrameApi.class);
        }
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("client_id", client_id);
        if (TextUtils.isEmpty(oauthRestUrl)) {
            return frameApi.getFrameUserAuthCode(object.toString());
        }
        return frameApi.getCommonUserAuthCode(object.toString());
    }

    /**
     * Sends the phone number to the frame URL; requestLogin uses this as its phone branch when the
     * 951 flag is set.
     */
    public static Observable<BaseData<JsonObject>> requestSmsCode(String phoneNum) {
        AppFrameApi frameApi = AuthManager.createAuthService(getFrameUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("phonenum", phoneNum);
        return frameApi.sendShellSmsVerifyCodeMobile(object.toString());
    }

    /**
     * Sends the login id to the frame URL; requestLogin prefers this over the phone branch when
     * both values are present.
     */
    public static Observable<BaseData<JsonObject>> checkLoginId(String loginId) {
        AppFrameApi frameApi = AuthManager.createAuthService(getFrameUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        return frameApi.sendShellSmsVerifyCodeId(object.toString());
    }

    /**
     * Uses createService rather than createAuthService. The "version" field is a fixed literal,
     * not the installed app version.
     */
    public static Observable<BaseData<JsonObject>> getAppInfo() {
        AppFrameApi frameApi = AuthManager.createService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("appguid", commonInfoProvider.getAppVersion());
        object.addProperty("platform", commonInfoProvider.getAppName());
        object.addProperty("version", "8.2.0");
        return frameApi.getAppStartParams(object.toString());
    }

    /**
     * Same request body as checkUpdateBeta; only the endpoint differs. The version comes from
     * AppConfig2 for the running application.
     */
    public static Observable<BaseData<UpdateBean>> checkUpdate() {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("platform", commonInfoProvider.getAppName());
        object.addProperty("version", AppConfig2.getVersionName(AppContext.getApplication()));
        return frameApi.checkAppUpdate(object.toString());
    }

    public static Observable<BaseData<UpdateBean>> checkUpdateBeta() {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("platform", commonInfoProvider.getAppName());
        object.addProperty("version", AppConfig2.getVersionName(AppContext.getApplication()));
        return frameApi.checkGrayUpdate(object.toString());
    }

    /**
     * Writes the "log" entry of params to a timestamped cache file and uploads it with device
     * metadata. It returns null when that file cannot be produced.
     */
    public static Observable<BaseData<String>> uploadLog(Map<String, String> params) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        // The year-to-millisecond pattern names the crash file, so two calls within the same
        // millisecond reuse and overwrite one file.
        String format = "yyyyMMddHHmmssSSS";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        String date_format = dateFormat.format(date);
        JsonObject object = new JsonObject();
        object.addProperty("deviceid", DeviceUtil.getDeviceId(AppContext.getApplication()));
        object.addProperty("devicemodel", Build.MODEL);
        object.addProperty("devicename", Build.DEVICE);
        object.addProperty("manufacturer", Build.MANUFACTURER);
        object.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        if (RomUtil.isHarmonyOs()) {
            object.addProperty("systemname", "HarmonyOS");
        } else {
            object.addProperty("systemname", "Android");
        }

        String versionName;
        try {
            // Reads VERSION_NAME from the application package's BuildConfig by reflection. Any
            // lookup or cast failure falls back to the fixed snapshot string below.
            Class<?> aClass = Class.forName(AppContext.getApplication().getPackageName() + ".BuildConfig");
            Field versionNameField = aClass.getDeclaredField("VERSION_NAME");
            versionName = (String) versionNameField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "8.2.1.33-SNAPSHOT";
        }

        object.addProperty("appversion", versionName);
        object.addProperty("platform", commonInfoProvider.getAppName());

        // A missing "log" entry makes log.getBytes() throw inside writeCrashFile, which catches it
        // and returns null, as it does for an empty log.
        File writeCrashFile = writeCrashFile(date_format, params.get("log"));
        if (writeCrashFile == null) {
            return null;
        }
        // The metadata JSON is URI-encoded into its own multipart body, and the file goes under
        // the form field "file" with its own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), writeCrashFile);
        return frameApi.uploadError(
                RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(object.toString())),
                MultipartBody.Part.createFormData("file", writeCrashFile.getName(), requestFile)
        );
    }

    /**
     * Creates the cache "Crash/" directory if absent, then writes the whole log as the
     * platform-default-charset bytes of the string. It returns the file, or null on empty input or
     * any exception.
     */
    private static File writeCrashFile(String timeStr, String log) {

        File userFile = new File(AppCacheUtil.getCachePath() + "Crash/");
        if (!userFile.exists()) {
            userFile.mkdirs();
        }
        try {
            byte[] bytes = log.getBytes();
            if (bytes.length == 0) {
                return null;
            }

            // An existing file with the same timestamp name is not recreated; FileOutputStream
            // truncates it, so only the newest log remains.
            File file = new File(userFile.getPath() + "/" + timeStr + ".crash");
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(bytes);
            outStream.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 崩溃文件上传
     */
    public static Observable<BaseData<String>> uploadFile(File partFile) {
        // Builds the same metadata as uploadLog, but uploads a caller-supplied file. The date
        // string computed below is not used in the request.
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        String format = "yyyyMMddHHmmssSSS";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        String date_format = dateFormat.format(date);
        JsonObject object = new JsonObject();
        object.addProperty("deviceid", DeviceUtil.getDeviceId(AppContext.getApplication()));
        object.addProperty("devicemodel", Build.MODEL);
        object.addProperty("devicename", Build.DEVICE);
        object.addProperty("manufacturer", Build.MANUFACTURER);
        object.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        if (RomUtil.isHarmonyOs()) {
            object.addProperty("systemname", "HarmonyOS");
        } else {
            object.addProperty("systemname", "Android");
        }

        String versionName;
        try {
            Class<?> aClass = Class.forName(AppContext.getApplication().getPackageName() + ".BuildConfig");
            Field versionNameField = aClass.getDeclaredField("VERSION_NAME");
            versionName = (String) versionNameField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "8.2.1.33-SNAPSHOT";
        }

        object.addProperty("appversion", versionName);
        object.addProperty("platform", commonInfoProvider.getAppName());

        // The null check comes after the metadata is built, so a null file still returns null but
        // costs the reflection lookup.
        if (partFile == null) {
            return null;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), partFile);
        return frameApi.uploadError(
                RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(object.toString())),
                MultipartBody.Part.createFormData("file", partFile.getName(), requestFile)
        );
    }

    /**
     * Unauthenticated proxy. It sends the device-info JSON string with the login id and the same
     * fixed version literal as getAppInfo.
     */
    public static Observable<BaseData<JsonObject>> getLoginDeviceInfo(String loginId) {
        AppFrameApi frameApi = AuthManager.createService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("deviceinfo", DeviceUtil.getDeviceInfoJson());
        object.addProperty("loginid", loginId);
        object.addProperty("version", "8.2.0");
        return frameApi.getDeviceCode(object.toString());
    }

    /**
     * With the 951 flag, a non-empty login id wins over the phone number and both empty gives
     * null. Without the flag, both values go together to getSmsCode on the server URL.
     */
    public static Observable<BaseData<JsonObject>> requestLogin(String loginId, String mobilePhone) {
        if (AppConfig2.isSoaVersion951()) {
            if (!TextUtils.isEmpty(loginId)) {
                return checkLoginId(loginId);
            } else if (!TextUtils.isEmpty(mobilePhone)) {
                return requestSmsCode(mobilePhone);
            }
            return null;
        } else {
            AppFrameApi frameApi = AuthManager.createService(getServerUrl(), AppFrameApi.class);
            if (frameApi == null) {
                return null;
            }
            JsonObject object = new JsonObject();
            object.addProperty("loginid", loginId);
            object.addProperty("phonenum", mobilePhone);
            return frameApi.getSmsCode(object.toString());
        }
    }

    /**
     * The 951 flag picks both the base URL and the endpoint, and the two choices must stay in
     * step. serverUrl is computed even when the frame URL is used.
     */
    public static Observable<BaseData<JsonObject>> verifyLoginCode(String loginId, String code) {
        String serverUrl = getServerUrl();
        AppFrameApi frameApi = AuthManager.createService(AppConfig2.isSoaVersion951() ? getFrameUrl() : serverUrl, AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        object.addProperty("verifycode", code);
        if (AppConfig2.isSoaVersion951()) {
            return frameApi.checkShellSmsVerifyCode(object.toString());
        } else {
            return frameApi.verifySmsCode(object.toString());
        }
    }

    /**
     * Follows the same flag pairing as verifyLoginCode: the frame URL with resetPasswordV8, or the
     * server URL with resetPwd.
     */
    public static Observable<BaseData<JsonObject>> resetPassword(String loginId, String verifycode, String newPsw) {
        String serverUrl = getServerUrl();
        AppFrameApi frameApi = AuthManager.createService(AppConfig2.isSoaVersion951() ? getFrameUrl() : serverUrl, AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        object.addProperty("code", verifycode);
        object.addProperty("newpwd", newPsw);
        if (AppConfig2.isSoaVersion951()) {
            return frameApi.resetPasswordV8(object.toString());
        } else {
            return frameApi.resetPwd(object.toString());
        }
    }

    /**
     * Reports device details on the authenticated proxy. Unlike the upload methods, appversion
     * comes from DeviceUtil, and addloginlog is "1" or "0" from the flag.
     */
    public static Observable<BaseData<JsonObject>> reportDeviceInfo(boolean needAddLoginLog) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("deviceid", DeviceUtil.getDeviceId(AppContext.getApplication()));
        object.addProperty("devicemodel", Build.MODEL);
        object.addProperty("devicename", Build.DEVICE);
        object.addProperty("manufacturer", Build.MANUFACTURER);
        object.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        object.addProperty("systemname", RomUtil.isHarmonyOs() ? "HarmonyOS" : "Android");
        object.addProperty("appversion", String.valueOf(DeviceUtil.getAppVersionName(AppContext.getApplication())));
        object.addProperty("ip", DeviceUtil.getLocalIpAddress());
        object.addProperty("addloginlog", needAddLoginLog ? "1" : "0");
        return frameApi.appHotStart(object.toString());
    }

    /**
     * Sends credentials plus device info. The "mbframe-version-soa" value from ConfigStorage is
     * forwarded only when the 951 flag is set.
     */
    public static Observable<BaseData<JsonObject>> login(String loginId, String psw, String verifycode) {
        AppFrameApi frameApi = AuthManager.createService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        object.addProperty("code", verifycode);
        object.addProperty("password", psw);
        object.addProperty("deviceinfo", DeviceUtil.getDeviceInfoJson());
        if (AppConfig2.isSoaVersion951()) {
            object.addProperty("mbframe-version-soa", ConfigStorage.INSTANCE.getString("mbframe-version-soa"));
        }
        return frameApi.addReliableByDeviceCode(object.toString());
    }

    /**
     * Sends an empty JSON object ("{}") to getPortal; setDefaultPortal uses the same endpoint with
     * fields filled in.
     */
    public static Observable<BaseData<JsonObject>> getPortalList() {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        return frameApi.getPortal(object.toString());
    }

    public static Observable<BaseData<JsonObject>> verifyPassword(String psw) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("password", psw);
        return frameApi.checkPassword(object.toString());
    }

    /**
     * The loginId argument is sent under "tabguid". defaultPortal is added only when portalGuid
     * equals exactly "1"; any other value, including empty, omits the key.
     */
    public static Observable<BaseData<JsonObject>> setDefaultPortal(String loginId, String portalGuid) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("tabguid", loginId);
        if (!TextUtils.isEmpty(portalGuid) && TextUtils.equals(portalGuid, "1")) {
            object.addProperty("defaultPortal", portalGuid);
        }
        return frameApi.getPortal(object.toString());
    }

    /**
     * The two extra numeric arguments are passed through to the proxy factory unchanged. userGuid
     * is sent as "portalguid" and portalGuid as "tabguid".
     */
    public static Observable<BaseData<JsonObject>> getTabList(String userGuid, String portalGuid) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class, 3L, 3L);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("portalguid", userGuid);
        object.addProperty("tabguid", portalGuid);
        return frameApi.getCardByPortalGuid(object.toString());
    }

    /**
     * When the card's cardguid starts with the app_center string resource, portalcardguid is sent
     * as ""; otherwise the row guid is sent. A null bean or null cardguid omits the key entirely.
     */
    public static Observable<BaseData<JsonObject>> setPortalCard(String cardId, CardDetailBean cardDetailBean) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("portalguid", cardId);
        if (cardDetailBean != null && cardDetailBean.getCardguid() != null) {
            if (cardDetailBean.getCardguid().startsWith(AppContext.getApplication().getBaseContext().getString(R.string.app_center))) {
                object.addProperty("portalcardguid", "");
            } else {
                object.addProperty("portalcardguid", cardDetailBean.getRowguid());
            }
        }
        return frameApi.getMyApplicationForNative(object.toString());
    }

    /**
     * Sends an empty JSON object to appQuickStart.
     */
    public static Observable<BaseData<JsonObject>> getPortalOrder() {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        return frameApi.appQuickStart(object.toString());
    }


    public static Observable<BaseData<JsonObject>> getPortalTabs() {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        return frameApi.getPortalTabs(object.toString());
    }


    /**
     * Sends both ids to getCanOperateCard.
     */
    public static Observable<BaseData<JsonObject>> deletePortalTab(String portalId, String tabId) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("portalguid", portalId);
        object.addProperty("tabguid", tabId);
        return frameApi.getCanOperateCard(object.toString());
    }


    /**
     * Sends the order string unchanged as "orderresult" for the given tab guid.
     */
    public static Observable<BaseData<JsonObject>> setPortalOrder(String order, String portalTabGuid) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("portalguid", portalTabGuid);
        object.addProperty("orderresult", order);
        return frameApi.orderMyCard(object.toString());
    }

    /**
     * Paging values are added as JSON numbers, not strings; the keyword is passed through as is,
     * including null.
     */
    public static Observable<BaseData<JsonObject>> searchApps(int pageSize, int pageIndex, String keyword) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("pagesize", pageSize);
        object.addProperty("pageindex", pageIndex);
        object.addProperty("keyword", keyword);
        return frameApi.getAllApplicationForSearch(object.toString());
    }

    /**
     * Sends the id under "applicationguid" to addMyApplication.
     */
    public static Observable<BaseData<JsonObject>> getApplication(String id) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("applicationguid", id);
        return frameApi.addMyApplication(object.toString());

    }

    /**
     * Sends the id under "applicationguid" to delMyApplication.
     */
    public static Observable<BaseData<JsonObject>> getApplicationDetail(String id) {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        if (frameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("applicationguid", id);
        return frameApi.delMyApplication(object.toString());

    }

    /**
     * The proxy is created before the build-config lookup, but the null check on it still comes
     * first, so a missing proxy returns null without logging.
     */
    public static Observable<BaseData<JsonObject>> getPublishChannel() {
        AppFrameApi frameApi = AuthManager.createAuthService(getServerUrl(), AppFrameApi.class);
        Object buildConfigValue = AppConfig2.getBuildConfigValue("titleName");
        if (frameApi == null) {
            return null;
        }
        // Only a String "titleName" build-config value is sent as the tag. A missing or non-string
        // value is logged at verbose level and yields null.
        if (buildConfigValue instanceof String) {
            JsonObject object = new JsonObject();
            object.addProperty("tag", (String) buildConfigValue);
            object.addProperty("appversion", AppConfig2.getAppVersionName());
            return frameApi.uploadAppDownloadTag(object.toString());
        }
        LogFacade.verbose(AppApiRequests::getTagMessage);
        return null;
    }

    /**
     * Gives the verbose log its text, saying that no valid publish-channel tag was found; it is
     * passed as a method reference.
     */
    private static Object getTagMessage() {
        return "未获取到正确的发布渠道tag信息";
    }
}
