package com.eldero.android.utils.httputils;

import f.Call;
import f.c.Multipart;
import f.c.POST;
import f.c.Part;
import f.c.PartMap;
import f.c.Url;

import java.util.Map;

import okhttp3.RequestBody;

public interface FileUploadService{
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part("udid") String udid,
                        @Part("uniquecode") String uniquecode, @Part("tokenuuid") String tokenuuid, @PartMap Map<String, RequestBody> params);
}
