/*
 * Declares one Retrofit GET that sends a validity check to a caller-given URL, with app
 * credentials, a package name, a type code and three device values as query parameters, and
 * returns the body as a String.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CheckValidService{

    @GET
    @Headers({"User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)"})
    Call<String> check(@Url String url, @Query("key") String key, @Query("secret") String secret, @Query("apkPageName") String apkPageName,
                       @Query("type") int type, @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);

}
