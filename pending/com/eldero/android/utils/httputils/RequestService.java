package com.eldero.android.utils.httputils;

import f.Call;
import f.c.FieldMap;
import f.c.FormUrlEncoded;
import f.c.GET;
import f.c.HeaderMap;
import f.c.POST;
import f.c.QueryMap;
import f.c.Url;

import java.util.Map;

public interface RequestService{
    @FormUrlEncoded
    @POST
    Call<String> postRequest(@Url String url, @FieldMap Map<String,String> map);

    @GET
    Call<String> getRequest(@Url String url, @QueryMap Map<String,String> map);

    @GET
    Call<String> getRequest(@HeaderMap Map<String,String> headerMap,@Url String url, @QueryMap Map<String,String> map);


    @FormUrlEncoded
    @POST
    Call<String> postRequest(@HeaderMap Map<String,String> headerMap,@Url String url, @FieldMap Map<String,String> map);
}
