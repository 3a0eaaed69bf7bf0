package com.quaralia.ejs.net;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.POST;

import java.util.Map;

/**
 * Each method takes the whole request as one JSON string in the parameter named params. Paths are
 * relative to the base URL the service was created with.
 */
public interface AuthService {

    /**
     * 签名请求
     *
     * @param params 请求参数
     * @return 签名信息
     */
    @FormUrlEncoded
    @POST("system/signature")
    Observable<BaseData<JsonObject>> requestSignature(@Field("params") String params);

    /**
     * 请求用户鉴权码 (ejs组件中旧的调用接口)
     *
     * @param params 请求参数
     * @return 鉴权码
     */
    @FormUrlEncoded
    @POST("common/getUserAuthCode")
    Observable<BaseData<Map<String, Object>>> requestCommonAuthCode(@Field("params") String params);

    /**
     * 请求鉴权码 (重构框架中使用的接口)
     *
     * @param params 请求参数
     * @return 鉴权码
     */
    @FormUrlEncoded
    @POST("frame/getUserAuthCode")
    Observable<BaseData<Map<String, Object>>> requestFrameAuthCode(@Field("params") String params);

}
