/*
 * Builds the RxJava token requests for login, refresh, logout and one-time passwords, choosing
 * between two server interfaces on every call. When the stored mbframe-version-soa value equals
 * "951", requests go to the business REST frame/ base and the mobile* endpoints; otherwise they go
 * to the platform's mobilelogin/ base and the older endpoints. Login, refresh and logout payloads
 * are serialised to JSON in a single params form field, and only getToken encrypts it, when
 * security is enabled. The providers and the Gson instance are created once and shared, and a null
 * service yields null.
 */
package com.quaralia.sso.token2;

import android.text.TextUtils;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class SsoTokenClient {

    private static final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(
            ICommonInfoProvider.class);
    private static final ISecurityProvider securityProvider = ServiceLocator.requireService(ISecurityProvider.class);

    private static Gson gson = new Gson();


    /**
     * Read from ConfigStorage on each call, so a changed setting takes effect on the next request;
     * any other value, including a missing one, selects the old interface.
     */
    public static boolean enableUseNewSoaInterface() {
        String value = ConfigStorage.INSTANCE.getString("mbframe-version-soa");
        return TextUtils.equals(value, "951");
    }


    /**
     * Same base as SsoMobileLoginClient: the platform URL with one trailing slash, plus
     * mobilelogin/.
     */
    private static String getOAuthUrl() {
        String baseUrl = commonInfoProvider.getPlatformUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl + "mobilelogin/";
    }

    private static String getBusinessFrameUrl() {
        String baseUrl = commonInfoProvider.getBusinessRestUrl();
        // Cuts the business REST URL just after its first "/rest" and appends "/frame/". For
        // example, "h/ctx/rest/api" becomes "h/ctx/rest/frame/", while a URL without "/rest" only
        // gets "/frame/" appended.
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("/rest")) {
            baseUrl = baseUrl.substring(0, baseUrl.indexOf("/rest") + 5);
        }// 截取到/rest为止
        baseUrl = baseUrl.concat("/frame/");
        return baseUrl;
    }

    /**
     * <p>获取token</p>
     */
    public static Observable<BaseData<JsonObject>> getToken(String account, String password,
            Map<String, String> params) {

        if (enableUseNewSoaInterface()) {
            SsoTokenService tokenService = AuthManager.createService(getBusinessFrameUrl(), SsoTokenService.class);
            if (tokenService == null) {
                return null;
            }
            // The new interface names the account username and adds platform mobile, while the old
            // branch below uses loginid; in both, device info is added and caller params go in
            // last, overwriting keys they share.
            Map<String, String> apiParamMap = new HashMap<>();
            apiParamMap.put("username", account);
            apiParamMap.put("platform", "mobile");
            apiParamMap.put("password", password);
            apiParamMap.put("deviceinfo", DeviceUtil.getDeviceInfoJson());
            if (params != null && !params.isEmpty()) {
                apiParamMap.putAll(params);
            }

            Map<String, String> requestParams = new HashMap<>();
            // Encrypted and plain payloads both travel in the one params field, so the server
            // always receives a single JSON or cipher string.
            if (checkCrypt()) {
                requestParams.put("params",
                        securityProvider.encrypt(gson.toJson(apiParamMap), commonInfoProvider.getSecurityParam()));
            } else {
                requestParams.put("params", gson.toJson(apiParamMap));
            }

            return tokenService.mobileLogin(requestParams);
        } else {
            SsoTokenService tokenService = AuthManager.createService(getOAuthUrl(), SsoTokenService.class);
            if (tokenService == null) {
                return null;
            }
            Map<String, String> apiParamMap = new HashMap<>();
            apiParamMap.put("loginid", account);
            apiParamMap.put("password", password);
            apiParamMap.put("deviceinfo", DeviceUtil.getDeviceInfoJson());
            if (params != null && !params.isEmpty()) {
                apiParamMap.putAll(params);
            }

            Map<String, String> requestParams = new HashMap<>();
            if (checkCrypt()) {
                requestParams.put("params",
                        securityProvider.encrypt(gson.toJson(apiParamMap), commonInfoProvider.getSecurityParam()));
            } else {
                requestParams.put("params", gson.toJson(apiParamMap));
            }

            return tokenService.appLogin(requestParams);
        }

    }


    public static Observable<BaseData<JsonObject>> refreshToken(Map<String, String> params) {

        SsoTokenService tokenService;

        // The flag picks the base URL here and the matching endpoint further down.
        if (enableUseNewSoaInterface()) {
            tokenService = AuthManager.createService(getBusinessFrameUrl(), SsoTokenService.class);
        } else {
            tokenService = AuthManager.createService(getOAuthUrl(), SsoTokenService.class);
        }
        if (tokenService == null) {
            return null;
        }

        Map<String, String> apiParamMap = new HashMap<>();
        // Only the stored refresh_token plus caller params are sent, and this payload is not
        // encrypted in either branch.
        apiParamMap.put("refresh_token", commonInfoProvider.getAppInfo().optString("refresh_token"));

        if (params != null && !params.isEmpty()) {
            apiParamMap.putAll(params);
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("params", gson.toJson(apiParamMap));
        if (enableUseNewSoaInterface()) {
            return tokenService.mobileRefreshLogin(requestParams);
        } else {

            return tokenService.refreshToken(requestParams);
        }
    }

    /**
     * <p>注销登录</p>
     */
    public static Observable<BaseData<JsonObject>> cancelAuthorize() {

        SsoTokenService tokenService;

        if (enableUseNewSoaInterface()) {
            tokenService = AuthManager.createService(getBusinessFrameUrl(), SsoTokenService.class);
        } else {
            tokenService = AuthManager.createService(getOAuthUrl(), SsoTokenService.class);
        }
        if (tokenService == null) {
            return null;
        }

        // With an empty map, params is sent as the JSON text "{}".
        Map<String, String> apiParamMap = new HashMap<>();

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("params", gson.toJson(apiParamMap));
        if (enableUseNewSoaInterface()) {
            return tokenService.mobileLogout(requestParams);
        } else {
            return tokenService.appLogout(requestParams);
        }
    }

    public static Observable<BaseData<JsonObject>> getAuthCode() {
        SsoTokenService tokenService;

        if (enableUseNewSoaInterface()) {
            tokenService = AuthManager.createService(getBusinessFrameUrl(), SsoTokenService.class);
        } else {
            tokenService = AuthManager.createService(getOAuthUrl(), SsoTokenService.class);
        }
        if (tokenService == null) {
            return null;
        }


        // Unlike the other methods, the empty map is posted directly, so no params field is sent
        // at all.
        Map<String, String> apiParamMap = new HashMap<>();
        if (enableUseNewSoaInterface()) {
            return tokenService.mobileOneTimePassword(apiParamMap);
        } else {
            return tokenService.getOneTimePassword(apiParamMap);
        }
    }

    /**
     * Unlike SsoMobileLoginClient there is no app version check; the security switch alone
     * decides.
     */
    private static boolean checkCrypt() {
        return commonInfoProvider.getSecurityParam().isSecurityEnable();
    }
}
