/*
 * Declares the Retrofit endpoints that SsoMobileLoginClient calls. Each is a form-encoded POST
 * whose fields come from the given map, and its response is returned raw as a ResponseBody. Paths
 * are relative, so they resolve against the mobilelogin/ base URL the client builds.
 */
package com.quaralia.sso.mobile;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Only login sets an explicit UTF-8 form content type; the other three rely on FormUrlEncoded
 * alone, and getOneTimePassword posts to a nested common/ path.
 */
public interface SsoMobileLoginService {

    /**
     * <P>密码登录获取Token</P>
     *
     * @param params "client_id":"clientid"
     *               "client_secret":"clientsecret"
     *               "scope":"","grant_type":"password"
     *               "username":"admin"
     *               "password":"admin"
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("login")
    Call<ResponseBody> login(@FieldMap Map<String, String> params);

    /**
     * <P>刷新token</P>
     *
     * @param params "client_id":"clientid",
     *               "client_secret":"clientsecret",
     *               "refresh_token":"refreshtoken",
     *               "grant_type":"refresh_token",
     */
    @FormUrlEncoded
    @POST("refreshtoken")
    Call<ResponseBody> refreshToken(@FieldMap Map<String, String> params);

    /**
     * <P>注销登录</P>
     *
     * @param params "access_token":"accesstoken"
     */
    @FormUrlEncoded
    @POST("logout")
    Call<ResponseBody> logout(@FieldMap Map<String, String> params);

    /**
     * <P>获取一次性密码</P>
     */
    @FormUrlEncoded
    @POST("common/getOneTimePassword")
    Call<ResponseBody> getOneTimePassword(@FieldMap Map<String, String> params);
}
