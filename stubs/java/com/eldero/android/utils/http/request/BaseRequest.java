package com.eldero.android.utils.http.request;

import com.eldero.android.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Stand-in for the Eldero SDK's request base (not served by any registry): the address a request goes to and its
 * Retrofit service, answering the body as text through RxJava.
 */
public class BaseRequest {
    /** The full address of the next call (the services take it as their @Url). */
    protected String url;

    private static Retrofit retrofit;

    protected <T> T create(Class<T> service) {
        synchronized (BaseRequest.class) {
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(Constant.JSSDK_HTTP_URL)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }
        }
        return retrofit.create(service);
    }
}
