package com.eldero.android.utils.httputils;

import f.Call;
import f.c.GET;
import f.c.Query;
import f.c.Url;

public interface GetAppSecretService{
    @GET
    Call<String> check(@Url String url, @Query("appUrl") String appUrl,
                        @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);
}
