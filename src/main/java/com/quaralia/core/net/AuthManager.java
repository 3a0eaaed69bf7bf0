package com.quaralia.core.net;

import android.text.TextUtils;

import com.quaralia.core.net.client.CachingRetrofitFactory;
import com.quaralia.core.net.client.ServiceFactory;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.core.util.text.PushChannelManager;

import org.json.JSONObject;

import okhttp3.MediaType;

/**
 * Creates the Retrofit services of the REST clients through the configured factory, and gives the
 * session's Authorization header value.
 */
public class AuthManager {
    public static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType CONTENT_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    public static final long CONNECT_TIMEOUT = 30L;
    public static final long READ_TIMEOUT = 30L;

    /**
     * Builds clients and services; the Application may replace it at start.
     */
    public static ServiceFactory serviceFactory = new CachingRetrofitFactory();

    /** A service whose requests carry the session's Authorization and the security settings. */
    public static <T> T createService(String baseUrl, Class<T> c) {
        return serviceFactory.createService(url(baseUrl), c, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static <T> T createService(String baseUrl, Class<T> c, SecurityParam param) {
        return serviceFactory.createService(url(baseUrl), c, param, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static <T> T createAuthService(String baseUrl, Class<T> c) {
        return createService(baseUrl, c);
    }

    public static <T> T createAuthService(String baseUrl, Class<T> c, SecurityParam param) {
        return createService(baseUrl, c, param);
    }

    /** Timeouts in seconds. */
    public static <T> T createAuthService(String baseUrl, Class<T> c, long connectTimeout, long readTimeout) {
        return serviceFactory.createService(url(baseUrl), c, connectTimeout, readTimeout);
    }

    public static <T> T createApi(String baseUrl, Class<T> c) {
        return createService(baseUrl, c);
    }

    public static <T> T getApi(String baseUrl, Class<T> c) {
        return createService(baseUrl, c);
    }

    /** Like getApi; an empty base URL falls back to the platform address. */
    public static <T> T getApiWithFallback(String baseUrl, Class<T> c) {
        return createService(TextUtils.isEmpty(baseUrl) ? PushChannelManager.getInstance().getAccessToken() : baseUrl, c);
    }

    /** A service for sign-in requests: no Authorization is added (there is no session yet). */
    public static <T> T createLoginService(String baseUrl, Class<T> c) {
        return serviceFactory.createStrictService(url(baseUrl), c, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static <T> T create(String baseUrl, Class<T> c) {
        return createLoginService(baseUrl, c);
    }

    private static String url(String baseUrl) {
        return baseUrl == null ? "" : baseUrl;
    }

    /**
     * "Bearer ACCESS_TOKEN" of the session (token type as the server gave it); "" without one.
     */
    public static String getAuthorization() {
        JSONObject session = PushChannelManager.getInstance().getToken();
        String token = session.optString("access_token");
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        String type = session.optString("token_type");
        return (TextUtils.isEmpty(type) ? "Bearer" : Character.toUpperCase(type.charAt(0)) + type.substring(1)) + " " + token;
    }

    public static String getAuthorizationHeader() {
        return getAuthorization();
    }

    public static String getToken() {
        return getAuthorization();
    }
}
