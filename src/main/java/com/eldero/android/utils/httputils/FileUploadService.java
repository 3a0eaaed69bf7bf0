/*
 * Declares one multipart POST to a caller-given URL. The three device values become text parts,
 * and each PartMap entry becomes a part named by its key and carrying its own body.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.RequestBody;

public interface FileUploadService{
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part("udid") String udid,
                        @Part("uniquecode") String uniquecode, @Part("tokenuuid") String tokenuuid, @PartMap Map<String, RequestBody> params);
}
