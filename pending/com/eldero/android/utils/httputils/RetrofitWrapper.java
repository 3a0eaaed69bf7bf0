package com.eldero.android.utils.httputils;

import com.eldero.android.utils.Constant;

import f.Retrofit;
import f.b.a.c_2;

public enum RetrofitWrapper{
    intance;
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Constant.JSSDK_HTTP_URL)
            .addConverterFactory(c_2.a())
            .build();

    public <T> T cerate(Class<T> clazz) {
        return retrofit.create(clazz);
    }

}
