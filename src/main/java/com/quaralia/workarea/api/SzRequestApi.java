/*
 * Builds the project's network calls. Each public method that talks to a server creates a Retrofit
 * service from SzRetrofitService against one configured base URL, fills a payload and returns the
 * not-yet-started Observable or Call. Base URLs come from ConfigStorage keys or the common info
 * provider and are made to end in "/". Payloads are either a JSON string in the form field
 * "params" or a JSON object sent as the request body, matching the interface's annotations. When
 * the service can't be created these methods return null, so callers must check before subscribing
 * or enqueuing.
 */
package com.quaralia.workarea.api;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.project.cmcc.tokenValidate.Request;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class SzRequestApi {

    /**
     * Reads the base address from the common info provider instead of ConfigStorage. It then gets
     * the same trailing slash as the other base URLs, because Retrofit rejects a base URL that
     * does not end in "/".
     */
    private static String getProviderRestUrl() {
        ICommonInfoProvider infoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        String providerRestUrl = infoProvider.getAccessToken();
        if (!providerRestUrl.endsWith("/")) {
            providerRestUrl += "/";
        }
        return providerRestUrl;
    }

    /**
     * Same normalization for the SSO base: "a/b" and "a/b/" both give "a/b/". The login,
     * registration, ticket, authorization, device and message calls use this base.
     */
    private static String getSpecialSsoRestUrl() {
        String specialSsoUrl = ConfigStorage.INSTANCE.getString("special-sso-rest-url");
        if (!specialSsoUrl.endsWith("/")) {
            specialSsoUrl += "/";
        }
        return specialSsoUrl;
    }

    /**
     * OAuth base, used only by the two QR calls at the end, getQrInfo and getConfirmedCompanyInfo.
     */
    private static String getOauthRestUrl() {
        String oauthUrl = ConfigStorage.INSTANCE.getString("ejs_oauth-rest-url");
        if (!oauthUrl.endsWith("/")) {
            oauthUrl += "/";
        }
        return oauthUrl;
    }

    /**
     * Attachment base; it only prefixes a plain URL string in getAttachContentUrl and never builds
     * a service.
     */
    private static String getAttachBaseUrl() {
        String attachBaseUrl = ConfigStorage.INSTANCE.getString("attach_base_url");
        if (!attachBaseUrl.endsWith("/")) {
            attachBaseUrl += "/";
        }
        return attachBaseUrl;
    }

    /**
     * Card-interface base, shared by the four calls that post a token in a JSON request body.
     */
    private static String getCardInterfaceUrl() {
        String cardInterfaceUrl = ConfigStorage.INSTANCE.getString("card_interface_url");
        if (!cardInterfaceUrl.endsWith("/")) {
            cardInterfaceUrl += "/";
        }
        return cardInterfaceUrl;
    }

    /**
     * Web-api base, used only by getDesktopQuickConfigList.
     */
    private static String getEjsWebapiUrl() {
        String ejsWebApiUrl = ConfigStorage.INSTANCE.getString("ejs_webapi_url");
        if (!ejsWebApiUrl.endsWith("/")) {
            ejsWebApiUrl += "/";
        }
        return ejsWebApiUrl;
    }

    /**
     * No inputs are needed, so the empty object makes the form field "params" carry "{}".
     */
    public static Observable<BaseData<JsonObject>> getTabList() {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getProviderRestUrl(), SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        return specialRetrofitService.getTabList(jsonObject.toString());
    }

    public static Observable<BaseData<JsonObject>> getCurrentLoginUser() {
        // Same "{}" payload as getTabList, but sent to the SSO base through createAuthService with
        // a SecurityParam.
        SzRetrofitService specialRetrofitService = AuthManager.createAuthService(getSpecialSsoRestUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        return specialRetrofitService.getCurrentLoginUser(jsonObject.toString());
    }

    public static Call<ResponseBody> generateTicket(String client_id) {
        SzRetrofitService specialRetrofitService = AuthManager.createAuthService(getSpecialSsoRestUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appversion", "2.0.1");
        jsonObject.addProperty("client_id", client_id);

        // The JSON is wrapped in a one-entry map under "params", which the interface posts as a
        // form field map. The form body is therefore
        // params={"appversion":"2.0.1","client_id":...}.
        Map<String, String> params = new HashMap<>();
        params.put("params", jsonObject.toString());

        return specialRetrofitService.generateTicket(params);
    }

    public static Call<ResponseBody> updateAuthorize(String appguid, boolean authorized) {
        SzRetrofitService specialRetrofitService = AuthManager.createAuthService(getSpecialSsoRestUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appguid", appguid);
        // Example: updateAuthorize("g1", false) sends {"appguid":"g1","type":"reject"} under the
        // single "params" key.
        jsonObject.addProperty("type", authorized ? "agree" : "reject");

        Map<String, String> params = new HashMap<>();
        params.put("params", jsonObject.toString());

        return specialRetrofitService.updateAuthorize(params);
    }

    public static Observable<BaseData<JsonObject>> personalRegister(String mobile, String validatecode) {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getSpecialSsoRestUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // The platform is fixed to "android"; the phone number and code are passed through as
        // given, with no checks here.
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("telephone", mobile);
        jsonObject.addProperty("validatecode", validatecode);
        return specialRetrofitService.personalRegister(jsonObject.toString());
    }

    public static Observable<BaseData<JsonObject>> sendVerifyCode(String verifytype, String mobile, String imgcode) {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getSpecialSsoRestUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("verifytype", verifytype);
        jsonObject.addProperty("telephone", mobile);
        // sign = hash of telephone + verify type + current time in seconds
        long time = System.currentTimeMillis() / 1000;
        // Example: with mobile "123", verifytype "1" and time 1000, the hashed bytes are those of
        // "12311000". The same time value is sent in "time", so both fields share one clock
        // reading. getBytes uses the platform default charset.
        jsonObject.addProperty("sign", HashUtil.hash((mobile + verifytype + time).getBytes()));
        jsonObject.addProperty("time", time);
        jsonObject.addProperty("checkimgCode", imgcode);
        jsonObject.addProperty("loginType", "mobile");
        return specialRetrofitService.sendVerifyCode(jsonObject.toString());
    }

    public static Observable<BaseData<JsonObject>> getVerifyImage(String phoneNum) {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getSpecialSsoRestUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNum", phoneNum);
        // loginType is "mobile", the same as in sendVerifyCode, so the image code fetched here
        // fits that request's "checkimgCode".
        jsonObject.addProperty("loginType", "mobile");
        return specialRetrofitService.getVerifyImage(jsonObject.toString());
    }

    public static Observable<BaseData<JsonObject>> bindPhone(String smsCode, String telePhone, String accessToken) {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getSpecialSsoRestUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("validatecode", smsCode);
        jsonObject.addProperty("telephone", telePhone);
        // The caller's access token travels inside the payload as "token", not as a header.
        jsonObject.addProperty("token", accessToken);
        return specialRetrofitService.bindPhone(jsonObject.toString());
    }

    public static String getAttachContentUrl(String attachGuid) {
        // attachGuid is appended as given. Example: attach_base_url "files" and guid "abc" give
        // "files/attachAction/getContent?isCommondto=true&attachGuid=abc".
        return getAttachBaseUrl() + "attachAction/getContent?isCommondto=true&attachGuid=" + attachGuid;
    }

    public static Observable<BaseData<JsonObject>> updateDeviceNumber(String deviceNumber) {
        // Uses createAuthService without a SecurityParam, unlike the other SSO calls built with
        // createAuthService.
        SzRetrofitService specialRetrofitService = AuthManager.createAuthService(getSpecialSsoRestUrl(),
                SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        // optString yields "" when the extra JSON lacks "loginid", and the request is still built
        // with an empty username.
        String userName = commonInfoProvider.getExtraJson().optString("loginid");
        jsonObject.addProperty("username", userName);
        jsonObject.addProperty("channelid", "mobile");
        jsonObject.addProperty("devicenumber", deviceNumber);
        return specialRetrofitService.updateDeviceNumber(jsonObject.toString());
    }

    public static Observable<BaseData<JsonObject>> uploadAppDownloadTag(String appDownloadTag) {
        // Goes to the provider base like getTabList, with the same fixed appversion as
        // generateTicket.
        SzRetrofitService specialRetrofitService = AuthManager.createService(getProviderRestUrl(),
                SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tag", appDownloadTag);
        jsonObject.addProperty("appversion", "2.0.1");
        return specialRetrofitService.uploadAppDownloadTag(jsonObject.toString());
    }

    public static Call<ResponseBody> getOfficehallList() {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getCardInterfaceUrl(),
                SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }

        // JSONObject turns the nested map into a nested object:
        // {"token":...,"params":{"pageNum":"0","pageSize":"100"}}. The page values are sent as
        // strings, and because these are HashMaps the key order may vary.
        Map<String, Object> params = new HashMap<>();
        params.put("token", "YOUR_WEBSERVICE_TOKEN");
        Map<String, String> innerParams = new HashMap<>();
        innerParams.put("pageNum", "0");
        innerParams.put("pageSize", "100");
        params.put("params", innerParams);
        // The charset in the media type is what RequestBody.create uses to encode the JSON text.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());

        return specialRetrofitService.getOfficehallList(requestBody);
    }

    public static Observable<BaseData<JsonObject>> getPortalMessageCount(String appKey) {
        SzRetrofitService specialRetrofitService = AuthManager.createAuthService(getSpecialSsoRestUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        // userID comes from "natureuserguid" in the extra JSON, or "" if absent. The other filters
        // are fixed: empty dates, scope, keyword and identifiers, typeID "sysremind", and "0" for
        // urgencyLevel, status and isNoNeedRemind.
        String userGuid = commonInfoProvider.getExtraJson().optString("natureuserguid");

        jsonObject.addProperty("userID", userGuid);
        jsonObject.addProperty("fromDate", "");
        jsonObject.addProperty("toDate", "");
        jsonObject.addProperty("scope", "");
        jsonObject.addProperty("typeID", "sysremind");
        jsonObject.addProperty("urgencyLevel", "0");
        jsonObject.addProperty("keyword", "");
        jsonObject.addProperty("status", "0");
        jsonObject.addProperty("isNoNeedRemind", "0");
        jsonObject.addProperty("clientIdentifier", "");
        jsonObject.addProperty("clientIdentifier2", "");
        jsonObject.addProperty("clientIdentifier3", "");
        jsonObject.addProperty("clientIdentifier4", "");
        jsonObject.addProperty("appKey", appKey);
        return specialRetrofitService.getPortalMessageCount(jsonObject.toString());
    }

    public static Call<ResponseBody> getAppPicture() {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getCardInterfaceUrl(),
                SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }

        // Token-only body with no nested "params" object, unlike getOfficehallList.
        Map<String, Object> params = new HashMap<>();
        params.put("token", "YOUR_WEBSERVICE_TOKEN");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());

        return specialRetrofitService.getAppPicture(requestBody);
    }

    public static Call<ResponseBody> getIndexPolicyAndPublishList() {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getCardInterfaceUrl(),
                SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", "YOUR_WEBSERVICE_TOKEN");
        Map<String, String> innerParams = new HashMap<>();
        // Two page sizes, 6 and 10, travel as strings under the nested "params" object.
        innerParams.put("policypagesize", "6");
        innerParams.put("publishpagesize", "10");
        params.put("params", innerParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());

        return specialRetrofitService.getIndexPolicyAndPublishList(requestBody);
    }

    public static Call<ResponseBody> getAppActivity() {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getCardInterfaceUrl(),
                SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        // Same token-only body as getAppPicture, posted to a different path.
        params.put("token", "YOUR_WEBSERVICE_TOKEN");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());

        return specialRetrofitService.getAppActivity(requestBody);
    }

    public static Call<ResponseBody> getDesktopQuickConfigList() {
        SzRetrofitService specialRetrofitService = AuthManager.createAuthService(getEjsWebapiUrl(),
                SzRetrofitService.class, new SecurityParam());
        if (specialRetrofitService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // appguid is sent as an empty string rather than left out.
        jsonObject.addProperty("appguid", "");
        return specialRetrofitService.getDesktopQuickConfigList(jsonObject.toString());
    }

    public static Call<ResponseBody> getQrInfo() {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getOauthRestUrl(),
                SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        // The codes are fixed strings. opertime is read while the body is built, so a Call
        // executed later still carries the time of this method call.
        params.put("qrtype", "1102");
        params.put("termtype", "1");
        params.put("rettype", "0");
        params.put("opertime", Request.getCurrentTimeTwo());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());

        return specialRetrofitService.getQrInfo(requestBody);
    }

    public static Call<ResponseBody> getConfirmedCompanyInfo(String qrid) {
        SzRetrofitService specialRetrofitService = AuthManager.createService(getOauthRestUrl(),
                SzRetrofitService.class);
        if (specialRetrofitService == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        // The body holds only the qrid, for example {"qrid":"q1"}.
        params.put("qrid", qrid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());

        return specialRetrofitService.getConfirmedCompanyInfo(requestBody);
    }
}
