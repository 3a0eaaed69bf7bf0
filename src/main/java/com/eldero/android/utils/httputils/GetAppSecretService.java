/*
 * Declares one GET to a caller-given URL that passes an app URL and three device values as query
 * parameters, returning the body as a String.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GetAppSecretService{
    @GET
    Call<String> check(@Url String url, @Query("appUrl") String appUrl,
                        @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);
}
