/*
 * Downloads from whatever address is passed in, ignoring the base URL, and returns the raw body.
 */
package com.quaralia.ejs.net;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 按完整地址请求文件
 */
public interface FileService {
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
