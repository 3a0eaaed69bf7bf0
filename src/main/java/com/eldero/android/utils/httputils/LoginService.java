/*
 * Declares Retrofit login and ticket calls that each target a caller-given URL and return the raw
 * body as a String; userLogin differs from dologin only by also sending a type code.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

public interface LoginService{

    // 登录接口
    @FormUrlEncoded
    @POST
    Call<String> userLogin(@Url String url, @Query("loginname") String loginname, @Field("password") String password, @Query("type") int type,
                        @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);

    /**
     * loginname and the device values go in the query string, while password alone travels in the
     * form-encoded body.
     */
    @FormUrlEncoded
    @POST
    Call<String> dologin(@Url String url, @Query("loginname") String loginname, @Field("password") String password,
                        @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);

    // 获取票根
    @GET
    Call<String> getTicket(@Url String url, @QueryMap Map<String, String> map, @Query("udid") String udid,
                        @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);


    /**
     * Overload that carries only a token query parameter.
     */
    @GET
    Call<String> getTicket(@Url String url, @Query("token") String token);
}
