package com.quaralia.ejs.net;

import b.a.k;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import f.c.o;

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
    @f.c.e_2
    @o(a = "system/signature")
    k<BaseData<JsonObject>> requestSignature(@f.c.c_2(a = "params") String params);

    /**
     * 请求用户鉴权码 (ejs组件中旧的调用接口)
     *
     * @param params 请求参数
     * @return 鉴权码
     */
    @f.c.e_2
    @o(a = "common/getUserAuthCode")
    k<BaseData<Map<String, Object>>> requestCommonAuthCode(@f.c.c_2(a = "params") String params);

    /**
     * 请求鉴权码 (重构框架中使用的接口)
     *
     * @param params 请求参数
     * @return 鉴权码
     */
    @f.c.e_2
    @o(a = "frame/getUserAuthCode")
    k<BaseData<Map<String, Object>>> requestFrameAuthCode(@f.c.c_2(a = "params") String params);

}
