/*
 * Declares four form-url-encoded POST calls that each send one params string. Their paths carry no
 * prefix, so DeviceReportRequests points checkuser and addreliabledevice at the frame/ url, and
 * feedback and checkmobileversion at the plain base url.
 */
package com.quaralia.app.api;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FeedbackApi {

    @FormUrlEncoded
    @POST("checkuser")
    Observable<BaseData<JsonObject>> checkUser(@Field("params") String params);

    @FormUrlEncoded
    @POST("feedback")
    Observable<BaseData<JsonObject>> feedback(@Field("params") String params);

    @FormUrlEncoded
    @POST("checkmobileversion")
    Observable<BaseData<JsonObject>> checkMobileVersion(@Field("params") String params);

    @FormUrlEncoded
    @POST("addreliabledevice")
    Observable<BaseData<JsonObject>> addReliableDevice(@Field("params") String params);
}
