/*
 * Retrofit declaration of a multipart POST to the relative path point/uploadpoint. It sends a
 * params part and a file part and returns the server reply as an RxJava Observable.
 */
package com.quaralia.dailyrecords.restapi;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import okhttp3.MultipartBody;

/**
 * 上传的 api 接口类
 *
 */

public interface IUploadApi {

    @Multipart
    @POST("point/uploadpoint")
    Observable<BaseData<JsonObject>> uploadLog(
            @Part MultipartBody.Part params,
            @Part MultipartBody.Part file
    );
}
