/*
 * Declares the RxJava Retrofit endpoints that SsoTokenClient uses, in pairs: an old one resolved
 * against the mobilelogin/ base and a new one resolved against the rest/frame/ base. Every method
 * is a form-encoded POST whose fields come from the map, with the reply typed as BaseData wrapping
 * a JsonObject. SsoTokenClient picks one endpoint of each pair per call from the
 * mbframe-version-soa flag.
 */
package com.quaralia.sso.token2;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Only the two login endpoints set an explicit UTF-8 content type header. The new login and
 * refresh sit under mobileappclient/, while the new logout and one-time-password paths do not.
 */
public interface SsoTokenService {

    /**
     * <p>旧接口获取token</p>
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("applogin")
    Observable<BaseData<JsonObject>> appLogin(
            @FieldMap Map<String, String> params
    );

    /**
     * <p>新接口获取token</p>
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("mobileappclient/mobilelogin")
    Observable<BaseData<JsonObject>> mobileLogin(
            @FieldMap Map<String, String> params
    );

    /**
     * <p>旧接口（appLogin）刷新token</p>
     */
    @FormUrlEncoded
    @POST("refreshtoken")
    Observable<BaseData<JsonObject>> refreshToken(
            @FieldMap Map<String, String> params
    );

    /**
     * <p>新接口（mobileLogin）刷新token</p>
     */
    @FormUrlEncoded
    @POST("mobileappclient/mobilerefreshlogin")
    Observable<BaseData<JsonObject>> mobileRefreshLogin(
            @FieldMap Map<String, String> params
    );

    /**
     * <p>旧接口（appLogin）注销token</p>
     */
    @FormUrlEncoded
    @POST("applogout")
    Observable<BaseData<JsonObject>> appLogout(
            @FieldMap Map<String, String> params
    );


    /**
     * <p>新接口（mobileLogin）注销token</p>
     */
    @FormUrlEncoded
    @POST("mobilelogout")
    Observable<BaseData<JsonObject>> mobileLogout(
            @FieldMap Map<String, String> params
    );


    /**
     * <p>旧接口获取一次性密码</p>
     */
    @FormUrlEncoded
    @POST("common/getOneTimePassword")
    Observable<BaseData<JsonObject>> getOneTimePassword(
            @FieldMap Map<String, String> params);


    /**
     * <p>新接口获取一次性密码</p>
     */
    @FormUrlEncoded
    @POST("mobileonetimepassword")
    Observable<BaseData<JsonObject>> mobileOneTimePassword(
            @FieldMap Map<String, String> params);





}
