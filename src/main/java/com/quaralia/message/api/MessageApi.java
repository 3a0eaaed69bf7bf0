/*
 * Declares the Retrofit endpoints of the message service as POST calls relative to a base URL
 * supplied when the service is built. Every method sends one form-encoded field named params,
 * which callers fill with a JSON object serialized to a string. Each returns an RxJava Observable
 * that emits the response body parsed into BaseData wrapping a Gson JsonObject. Every path ends in
 * _v7, so moving to another service version means editing each path.
 */
package com.quaralia.message.api;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageApi {

    /**
     * Paths are relative, so the base URL given to the Retrofit builder must end with a slash, or
     * the last segment of the base is replaced instead of extended.
     */
    @FormUrlEncoded
    @POST("listfirstmessageeachtype_v7")
    public Observable<BaseData<JsonObject>> listFirstMessageEachType(@Field("params") String params);

    @FormUrlEncoded
    @POST("listmessagebytype_v7")
    public Observable<BaseData<JsonObject>> listMessageByType(@Field("params") String params);

    @FormUrlEncoded
    @POST("setistop_v7")
    public Observable<BaseData<JsonObject>> setIstop(@Field("params") String params);

    @FormUrlEncoded
    @POST("setstatus_v7")
    public Observable<BaseData<JsonObject>> setStatus(@Field("params") String params);

    @FormUrlEncoded
    @POST("delmessage_v7")
    public Observable<BaseData<JsonObject>> delMessage(@Field("params") String params);

    @FormUrlEncoded
    @POST("setisenable_v7")
    public Observable<BaseData<JsonObject>> setIsEnable(@Field("params") String params);

    @FormUrlEncoded
    @POST("getisenable_v7")
    public Observable<BaseData<JsonObject>> getIsEnable(@Field("params") String params);

    @FormUrlEncoded
    @POST("delmessagebytype_v7")
    public Observable<BaseData<JsonObject>> delMessageByType(@Field("params") String params);

    @FormUrlEncoded
    @POST("getstatus_v7")
    public Observable<BaseData<JsonObject>> getStatus(@Field("params") String params);


    @FormUrlEncoded
    @POST("listallmessagetype_v7")
    public Observable<BaseData<JsonObject>> listAllMessageType(@Field("params") String params);

    @FormUrlEncoded
    @POST("listallmessagebytype_v7")
    public Observable<BaseData<JsonObject>> listAllMessageByType(@Field("params") String params);

    /**
     * 根据type(消息类别)更新消息列表
     */
    @FormUrlEncoded
    @POST("updateallmessagebytype_v7")
    public Observable<BaseData<JsonObject>> updateAllMessageByType(@Field("params") String params);

    /**
     * 推送Notification需要消息表中的身份怎么生成和ChannelId两个属性
     */
    @FormUrlEncoded
    @POST("updateiosdevicenum_v7")
    public Observable<BaseData<JsonObject>> updateIosDeviceNum(@Field("params") String params);
}
