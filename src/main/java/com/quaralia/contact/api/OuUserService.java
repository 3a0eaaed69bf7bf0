/*
 * Declares the four Retrofit POST endpoints that OuUserQuery calls. Each is form-url-encoded with
 * one "params" field holding JSON text, and each returns a raw Call<ResponseBody> that the caller
 * must execute and parse.
 */
package com.quaralia.contact.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 人员工具接口
 */
public interface OuUserService {

    @FormUrlEncoded
    @POST("address_getalloulist_v7")
    Call<ResponseBody> fetchAllOus(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getalluserlist_v7")
    Call<ResponseBody> fetchAllUsers(@Field("params") String params);

    @FormUrlEncoded
    @POST("org_makesame_ou_v7")
    Call<ResponseBody> fetchSameNameOus(@Field("params") String params);

    @FormUrlEncoded
    @POST("org_makesame_user_v7")
    Call<ResponseBody> fetchSameNameUsers(@Field("params") String params);
}
