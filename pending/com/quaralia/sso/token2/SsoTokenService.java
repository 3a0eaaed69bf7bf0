package com.quaralia.sso.token2;

import b.a.k;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import f.c.d_2;
import f.c.e_2;
import f.c.o;

import java.util.Map;

/**
 * Each old endpoint has a new counterpart, and SsoTokenClient picks one by
 * enableUseNewSoaInterface. Old paths resolve under the "mobilelogin/" base and new ones under the
 * "/rest/frame/" base, so "mobileappclient/mobilelogin" becomes
 * "base/rest/frame/mobileappclient/mobilelogin".
 */
public interface SsoTokenService {

    /**
     * <p>旧接口获取token</p>
     */
    @e_2
    @f.c.k(a = "Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @o(a = "applogin")
    k<BaseData<JsonObject>> appLogin(
            @d_2 Map<String, String> params
    );

    /**
     * <p>新接口获取token</p>
     */
    @e_2
    @f.c.k(a = "Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @o(a = "mobileappclient/mobilelogin")
    k<BaseData<JsonObject>> mobileLogin(
            @d_2 Map<String, String> params
    );

    /**
     * <p>旧接口（appLogin）刷新token</p>
     */
    @e_2
    @o(a = "refreshtoken")
    k<BaseData<JsonObject>> refreshToken(
            @d_2 Map<String, String> params
    );

    /**
     * <p>新接口（mobileLogin）刷新token</p>
     */
    @e_2
    @o(a = "mobileappclient/mobilerefreshlogin")
    k<BaseData<JsonObject>> mobileRefreshLogin(
            @d_2 Map<String, String> params
    );

    /**
     * <p>旧接口（appLogin）注销token</p>
     */
    @e_2
    @o(a = "applogout")
    k<BaseData<JsonObject>> appLogout(
            @d_2 Map<String, String> params
    );


    /**
     * <p>新接口（mobileLogin）注销token</p>
     */
    @e_2
    @o(a = "mobilelogout")
    k<BaseData<JsonObject>> mobileLogout(
            @d_2 Map<String, String> params
    );


    /**
     * <p>旧接口获取一次性密码</p>
     */
    @e_2
    @o(a = "common/getOneTimePassword")
    k<BaseData<JsonObject>> getOneTimePassword(
            @d_2 Map<String, String> params);


    /**
     * <p>新接口获取一次性密码</p>
     */
    @e_2
    @o(a = "mobileonetimepassword")
    k<BaseData<JsonObject>> mobileOneTimePassword(
            @d_2 Map<String, String> params);





}
