/*
 * Declares generic GET and form-encoded POST calls to any URL, with parameters supplied as maps
 * and, in two overloads, extra request headers taken from a map.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

public interface RequestService{
    @FormUrlEncoded
    @POST
    Call<String> postRequest(@Url String url, @FieldMap Map<String,String> map);

    /**
     * Retrofit rejects a null key or value in any of these maps when it builds the request.
     */
    @GET
    Call<String> getRequest(@Url String url, @QueryMap Map<String,String> map);

    @GET
    Call<String> getRequest(@HeaderMap Map<String,String> headerMap,@Url String url, @QueryMap Map<String,String> map);


    @FormUrlEncoded
    @POST
    Call<String> postRequest(@HeaderMap Map<String,String> headerMap,@Url String url, @FieldMap Map<String,String> map);
}
