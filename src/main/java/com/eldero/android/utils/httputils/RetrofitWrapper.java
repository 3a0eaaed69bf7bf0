/*
 * Holds one shared Retrofit instance, built once with the scalars converter so services can return
 * plain String bodies, and creates service proxies from it.
 */
package com.eldero.android.utils.httputils;

import com.eldero.android.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum RetrofitWrapper{
    intance;
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Constant.JSSDK_HTTP_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build();

    public <T> T cerate(Class<T> clazz) {
        return retrofit.create(clazz);
    }

}
