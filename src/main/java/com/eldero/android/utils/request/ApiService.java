package com.eldero.android.utils.request;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * The JPaaS gateway's calls: form posts (signing and the gateway) and multipart uploads, answered as text.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST
    Observable<String> postForm(@Url String url, @FieldMap Map<String, Object> fields);

    /** The same, with the user's token as the request's Authorization header. */
    @FormUrlEncoded
    @POST
    Observable<String> postFormHead(@Url String url, @FieldMap Map<String, Object> fields, @Header("Authorization") String token);

    @Multipart
    @POST
    Observable<String> uploadFiles(@Url String url, @Part List<MultipartBody.Part> parts);
}
