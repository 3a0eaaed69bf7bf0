/*
 * Defines two Retrofit GET calls to caller-given URLs, each sending a fixed browser User-Agent and
 * returning the raw body as a String. check reports visit statistics, page timings and error
 * details, while checkSN submits a phone user's profile and visit duration.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * In check, the visitFlag argument is sent under the query name statisticsType. Its int and long
 * arguments always appear in the URL, while Retrofit drops any String argument passed as null from
 * the query.
 */
public interface CountService{
    /***
     * 日志上传
     */
    @GET
    @Headers({"User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)"})
    Call<String> check(@Url String url, @Query("key") String key, @Query("secret") String secret, @Query("statisticsType") int visitFlag,
                       @Query("uuid") String uuid, @Query("region") String region, @Query("terminalType") String terminalType,
                       @Query("netWork") String netWork, @Query("networkoperators") String networkoperators,
                       @Query("channel") String channel, @Query("isPreview") String isPreview,
                       @Query("pageNumber") int pageNumber, @Query("starttime") long starttime,
                       @Query("endtime") long endtime, @Query("errorType") int errorType,
                       @Query("errorTime") long errorTime, @Query("errorReason") String errorReason,
                       @Query("udid") String udid, @Query("uniquecode") String uniquecode,
                       @Query("tokenuuid") String tokenuuid);

    // 手机提交用户信息
    @GET
    @Headers({"User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)"})
    Call<String> checkSN(@Url String url, @Query("age") String age, @Query("gender") String gender,@Query("ename") String ename,
                         @Query("appname") String appname,@Query("location") String location,@Query("phone") String phone,@Query("datetimes") String datetimes,
                         @Query("visitduration") String visitduration, @Query("userno") String userno);

}
