/*
 * Builds AuthService clients through AuthManager and issues the signature and user auth code
 * requests. Each request sends its arguments as a JSON string in the form field params. Both
 * request methods return null instead of an Observable when no service could be created, so
 * callers must check.
 */
package com.quaralia.ejs.net;

import android.text.TextUtils;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 网络服务的接口定义
 */
public class AuthRequests {

    /**
     * True only when the stored "mbframe-version-soa" equals the string "951" exactly; a missing
     * value compares unequal.
     */
    public static boolean isNewSoaVersion() {
        String mbFrameVersionForSDK = "951";
        String mbFrameVersionForMobile = ConfigStorage.INSTANCE.getString("mbframe-version-soa");
        return TextUtils.equals(mbFrameVersionForMobile, mbFrameVersionForSDK);
    }

    /**
     * Appends a slash when it is missing, e.g. "base" becomes "base/", so relative endpoint paths
     * join under it.
     */
    public static String getServerUrl() {
        ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
        String baseUrl = provider.getAccessToken();
        return (!baseUrl.endsWith("/")) ? baseUrl + "/" : baseUrl;
    }

    /**
     * Example: a stored "base" or "base/" both give "base/rest/".
     */
    private static String getRestUrl() {
        String baseUrl = ConfigStorage.INSTANCE.getString("oauth-rest-url");
        baseUrl = (!baseUrl.endsWith("/")) ? baseUrl + "/" : baseUrl;
        return baseUrl + "rest/";
    }

    /**
     * 请求签名
     *
     * @param appKey 应用 app key
     * @param domain 当前域名
     * @return 包含签名信息的数据
     */
    public static Observable<BaseData<JsonObject>> getSignature(String appKey, String domain) {
        AuthService service = AuthManager.createService(getServerUrl(), AuthService.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", appKey);
        params.addProperty("domain", domain);
        return service.requestSignature(params.toString());
    }

    /**
     * 请求用户鉴权码
     *
     * @param ticket 作为 client_id 提交的参数
     * @return 包含用户鉴权信息的数据
     */
    public static Observable<BaseData<Map<String, Object>>> getUserAuthCode(String ticket) {
        AuthService service = AuthManager.createService(getRestUrl(), AuthService.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("client_id", ticket);
        // The frame endpoint is used only when the version check matches; the common endpoint is
        // used otherwise.
        if (isNewSoaVersion()) {
            return service.requestFrameAuthCode(params.toString());
        } else {
            return service.requestCommonAuthCode(params.toString());
        }
    }

}
