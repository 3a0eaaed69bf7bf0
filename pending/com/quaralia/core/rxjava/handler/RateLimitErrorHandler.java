package com.quaralia.core.rxjava.handler;

import b.a.d.e_2;
import b.a.k;
import b.a.l;
import b.a.m;
import b.a.n;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import f.h;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ad;

/**
 * 服务器限流报错处理
 */
public class RateLimitErrorHandler implements e_2 {

    private static RateLimitErrorHandler instance;

    @Override
    public Object apply(Object o) throws Exception {
        return handleError(((k<Throwable>) o));
    }

    /**
     * Synchronized lazy creation of one shared instance. The constructor is protected, so
     * subclasses can still be made.
     */
    public synchronized static RateLimitErrorHandler getInstance() {
        if (instance == null) {
            instance = new RateLimitErrorHandler();
        }
        return instance;
    }

    protected RateLimitErrorHandler(){}

    public n<?> handleError(k<Throwable> observable) throws Exception {
        return observable.b(new e_2() {
            @Override
            public Object apply(Object o) throws Exception {
                return handleThrowable(((Throwable) o));
            }

            // Only an h whose a() is 429 is handled. Every other throwable is passed on unchanged
            // through k.a(throwable).
            public n<?> handleThrowable(Throwable throwable) throws Exception {
                if (throwable instanceof h && ((h) throwable).a() == 429) {
                    h exception = (h) throwable;
                    ad errorBody = exception.c().f();
                    // Empty when there is no error body. The raw body text is kept when it is not
                    // JSON or has no "customverification" field. Otherwise the field's string is
                    // used.
                    String errorInfo = "";
                    if (errorBody != null) {
                        errorInfo = errorBody.string();
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject rootObj = parser.parse(errorInfo).getAsJsonObject();
                            errorInfo = rootObj.get("customverification").getAsString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Capacity 2 for the two parameters below.
                    final Map<String, String> params = new HashMap<>(2);
                    params.put("method", "validateOperationRateLimit");
                    params.put("errorinfo", errorInfo);

                    // Sends validateOperationRateLimit with errorinfo through PluginRouter.
                    // Success emits 1; failure emits an Exception holding the callback's error
                    // text.
                    return k.a(new m<Object>() {
                        @Override
                        public void subscribe(l<Object> emitter) throws Exception {
                            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "workplatform.provider.serverOperation", params,
                                    new ResponseCallback<JsonObject>() {
                                        @Override
                                        public void onResponse(JsonObject response) {
                                            onValidated(response);
                                        }

                                        public void onValidated(JsonObject result) {
                                            emitter.a(1);
                                        }

                                        @Override
                                        public void onFailure(int code, String error, JsonObject response) {
                                            emitter.a(new Exception(error));
                                        }
                                    });
                        }
                    }).b(b.a.a.b.a_2.a());
                }
                return k.a(throwable);
            }
        });
    }

}
