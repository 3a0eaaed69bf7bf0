/*
 * Declares form-url-encoded POST calls to enable, check, upload and delete a gesture password, to
 * validate an operation rate limit, and to change the phone number by SMS. Each sends a single
 * params string. Paths are unprefixed and resolve against the base url chosen in
 * GesturePasswordRequests.
 */
package com.quaralia.app.api;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface GesturePasswordApi {

    @FormUrlEncoded
    @POST("enablegesturepassword")
    Observable<BaseData<JsonObject>> enableGesturePassword(@Field("params") String params);

    /**
     * This is the only call here with a header: clientid travels as an HTTP header alongside the
     * params field. Its body is typed as plain Object rather than JsonObject.
     */
    @FormUrlEncoded
    @POST("operationratelimit/validate")
    Observable<BaseData<Object>> validateOperationRateLimit(@Header("clientid") String clientId,@Field("params") String params);

    @FormUrlEncoded
    @POST("checkgesturepassword")
    Observable<BaseData<JsonObject>> checkGesturePassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("uploadgesturepassword")
    Observable<BaseData<JsonObject>> uploadGesturePassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("deletegesturepassword")
    Observable<BaseData<JsonObject>> deleteGesturePassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("personal_sendshellsmsverifycode_mobile_v8")
    Observable<BaseData<JsonObject>> sendShellSmsVerifyCodeMobile(@Field("params") String params);

    @FormUrlEncoded
    @POST("personal_updatephonenum_v8")
    Observable<BaseData<JsonObject>> updatePhoneNum(@Field("params") String params);
}
