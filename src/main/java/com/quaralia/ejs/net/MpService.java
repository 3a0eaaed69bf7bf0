/*
 * Retrofit interface for the applet detail, card-package detail and application detail endpoints.
 * Each posts one form field, params, holding the JSON string built by DetailRequests, and returns
 * an RxJava Observable wrapping BaseData.
 */
package com.quaralia.ejs.net;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.google.gson.JsonObject;

import retrofit2.http.POST;

/**
 * The paths are relative, so Retrofit resolves them against the base URL of the client that
 * creates this service.
 */
public interface MpService {

    /**
     * 获取小程序详情
     *
     * @param params 请求参数
     * @return 小程序详情
     */
    @FormUrlEncoded
    @POST("mp/getmpdetail")
    Observable<BaseData<Epth5DetailBean>> requestMpDetail(@Field("params") String params);

    /**
     * 获取卡包详情
     *
     * @param params 请求参数
     * @return 卡包详情
     */
    @FormUrlEncoded
    @POST("mp/getcardmpdetail")
    Observable<BaseData<Epth5CardDetailBean>> requestCardMpDetail(@Field("params") String params);

    /**
     * 获取应用详情
     *
     * @param params 请求参数
     * @return 应用详情
     */
    @FormUrlEncoded
    @POST("appcenter/getapplicationdetail")
    Observable<BaseData<JsonObject>> requestApplicationDetail(@Field("params") String params);

}
