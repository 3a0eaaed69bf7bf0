/*
 * Builds form-encoded OAuth requests for password login, token refresh, logout and one-time
 * passwords against the platform's mobilelogin/ endpoint, and returns Retrofit calls that the
 * caller still has to run. Each public method gets a SsoMobileLoginService from AuthManager for
 * the URL built by getOAuthUrl. The login, refresh and logout methods fill a parameter map from
 * the SSO config or the stored app info. checkCrypt then decides whether that map goes out as
 * separate form fields or folded into one params field. The two providers are looked up once when
 * the class loads and are shared by all methods, and a null config or null service yields null
 * instead of a call.
 */
package com.quaralia.sso.mobile;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.quaralia.sso.bean.SsoConfigBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import okhttp3.ResponseBody;

public class SsoMobileLoginClient {

    /**
     * Resolved once at class load through requireService; it supplies the platform URL, the stored
     * tokens and the security parameters used by every method.
     */
    private static final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(
            ICommonInfoProvider.class);
    /**
     * Used only to encrypt the JSON payload in passwordLogin and refreshLogin.
     */
    private static final ISecurityProvider securityProvider = ServiceLocator.requireService(ISecurityProvider.class);

    private static String getOAuthUrl() {
        // Appends a slash only when it is missing, so a platform URL given as either "h/app" or
        // "h/app/" becomes "h/app/mobilelogin/"; service paths such as login resolve relative to
        // it.
        String baseUrl = commonInfoProvider.getPlatformUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl + "mobilelogin/";
    }

    /**
     * <P>根据用户输入的账号密码获取Token</P>
     * <BR/> 支持加密设置
     *
     * @param ssoConfig 应用SSO配置参数
     * @param account   输入的账号
     * @param password  输入的密码
     * @param params    登录参数
     */
    public static Call<ResponseBody> passwordLogin(SsoConfigBean ssoConfig, String account, String password,
            Map<String, String> params) {
        // Returning null rather than throwing means callers must null-check the call before
        // running it.
        if (ssoConfig == null) {
            return null;
        }
        // Unlike the other methods this one uses createLoginService rather than createService; a
        // null service also ends with a null call.
        SsoMobileLoginService service = AuthManager.createLoginService(getOAuthUrl(), SsoMobileLoginService.class);
        if (service == null) {
            return null;
        }
        Map<String, String> apiParamMap = new HashMap<>();
        // Client credentials and scope come from the config, and grant_type password with the raw
        // account and password forms an OAuth password-grant request.
        apiParamMap.put("client_id", ssoConfig.oauthclientid);
        apiParamMap.put("client_secret", ssoConfig.oauthclientsecret);
        apiParamMap.put("scope", ssoConfig.oauthscope);
        apiParamMap.put("grant_type", "password");
        apiParamMap.put("username", account);
        apiParamMap.put("password", password);
        apiParamMap.put("platform", "mobile");

        // Caller entries are added last, so they overwrite defaults with the same key; for
        // example, passing scope replaces ssoConfig.oauthscope.
        if (params != null && !params.isEmpty()) {
            apiParamMap.putAll(params);
        }


        Map<String, String> requestParams = new HashMap<>();
        // When encryption applies, the whole map is serialised to JSON, encrypted with the
        // security parameters and sent as the single form field params; otherwise each entry
        // becomes its own form field.
        if (checkCrypt()) {
            requestParams.put("params",
                    securityProvider.encrypt(new Gson().toJson(apiParamMap), commonInfoProvider.getSecurityParam()));
        } else {
            requestParams.putAll(apiParamMap);
        }

        return service.login(requestParams);
    }

    /**
     * <P>刷新Token</P>
     * <BR>支持登录加密
     *
     * @param ssoConfig 应用SSO配置参数
     */
    public static Call<ResponseBody> refreshLogin(SsoConfigBean ssoConfig, Map<String, String> params) {
        if (ssoConfig == null) {
            return null;
        }
        SsoMobileLoginService service = AuthManager.createService(getOAuthUrl(), SsoMobileLoginService.class);
        if (service == null) {
            return null;
        }

        Map<String, String> apiParamMap = new HashMap<>();
        apiParamMap.put("client_id", ssoConfig.oauthclientid);
        apiParamMap.put("client_secret", ssoConfig.oauthclientsecret);
        // The refresh token is read from the stored app info at call time, so it is whatever value
        // was stored last.
        apiParamMap.put("refresh_token", commonInfoProvider.getAppInfo().optString("refresh_token"));
        apiParamMap.put("grant_type", "refresh_token");

        if (params != null && !params.isEmpty()) {
            apiParamMap.putAll(params);
        }

        Map<String, String> requestParams = new HashMap<>();
        if (checkCrypt()) {
            requestParams.put("params",
                    securityProvider.encrypt(new Gson().toJson(apiParamMap), commonInfoProvider.getSecurityParam()));
        } else {
            requestParams.putAll(apiParamMap);
        }
        return service.refreshToken(requestParams);
    }

    /**
     * <P>注销登录</P>
     */
    public static Call<ResponseBody> logout(SsoConfigBean ssoConfig) {
        if (ssoConfig == null) {
            return null;
        }
        SsoMobileLoginService service = AuthManager.createService(getOAuthUrl(), SsoMobileLoginService.class);
        if (service == null) {
            return null;
        }

        Map<String, String> apiParamMap = new HashMap<>();
        // Logout sends only the stored access token; when checkCrypt is true it is wrapped as JSON
        // in the params field without passing through securityProvider.
        apiParamMap.put("access_token", commonInfoProvider.getAppInfo().optString("access_token"));

        Map<String, String> requestParams = new HashMap<>();
        if (checkCrypt()) {
            requestParams.put("params", new Gson().toJson(apiParamMap));
        } else {
            requestParams.putAll(apiParamMap);
        }
        return service.logout(requestParams);
    }

    /**
     * <P>获取一次性密码</P>
     */
    public static Call<ResponseBody> getOneTimePassword() {
        // Takes no config and posts an empty field map.
        SsoMobileLoginService service = AuthManager.createService(getOAuthUrl(), SsoMobileLoginService.class);
        if (service == null) {
            return null;
        }

        Map<String, String> apiParamMap = new HashMap<>();
        return service.getOneTimePassword(apiParamMap);
    }

    /**
     * Encryption applies only when the app's VERSION_NAME, read by reflection, is at or above
     * "7.3.8" compared numerically part by part, and security is enabled.
     */
    private static boolean checkCrypt() {
        // VERSION_NAME is read reflectively, by class name, from the app's BuildConfig and turned
        // into a string.
        String versionName = ReflectUtil.getField("com.quaralia.app.BuildConfig", "VERSION_NAME").toString();
        // A result of zero or less means the app version is at least 7.3.8. For "7.10", 7 equals 7
        // and then 3 is less than 10, giving -1, so encryption applies. For "7.3", 8 is compared
        // against a padded 0, giving 1, so there is no encryption.
        if (compareVersion("7.3.8", versionName) <= 0) {
            return commonInfoProvider.getSecurityParam().isSecurityEnable();
        }
        return false;
    }

    private static int compareVersion(String a, String b) {
        // Missing parts count as 0, so "7.3" and "7.3.0" compare equal; the first part that
        // differs decides the sign.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? versionPart(x[i]) : 0;
            long q = i < y.length ? versionPart(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String s) {
        // Keeps only the leading digits and drops everything from the first non-digit, so "8-beta"
        // gives 8 and a part with no leading digit gives 0.
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
