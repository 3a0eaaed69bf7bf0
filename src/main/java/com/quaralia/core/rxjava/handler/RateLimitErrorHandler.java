/*
 * retryWhen handler for HTTP 429 responses. It reads the error body, extracts customverification
 * when the body is such a JSON object, and dispatches validateOperationRateLimit through
 * PluginRouter. A successful validation emits an item, which makes retryWhen resubscribe the
 * original request. A failed validation ends the stream with an Exception carrying the error text.
 * Every other throwable is passed on as an error, which ends retrying.
 */
package com.quaralia.core.rxjava.handler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.HttpException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 服务器限流报错处理
 */
public class RateLimitErrorHandler implements Function {

    /**
     * Created lazily under the class lock in getInstance and shared by every transformer.
     */
    private static RateLimitErrorHandler instance;

    @Override
    public Object apply(Object o) throws Exception {
        // retryWhen supplies the stream of upstream errors; the returned source decides, error by
        // error, whether to retry.
        return handleError(((Observable<Throwable>) o));
    }

    public synchronized static RateLimitErrorHandler getInstance() {
        if (instance == null) {
            instance = new RateLimitErrorHandler();
        }
        return instance;
    }

    protected RateLimitErrorHandler(){}

    public ObservableSource<?> handleError(Observable<Throwable> observable) throws Exception {
        return observable.flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return handleThrowable(((Throwable) o));
            }

            // Only an HttpException with code 429 is handled. Every other throwable is passed on unchanged
            // through Observable.error(throwable).
            public ObservableSource<?> handleThrowable(Throwable throwable) throws Exception {
                if (throwable instanceof HttpException && ((HttpException) throwable).code() == 429) {
                    HttpException exception = (HttpException) throwable;
                    // The error body may be null; errorinfo is then sent as an empty string.
                    ResponseBody errorBody = exception.response().errorBody();
                    String errorInfo = "";
                    if (errorBody != null) {
                        // string() consumes the error body, so it can be read only once here.
                        errorInfo = errorBody.string();
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject rootObj = parser.parse(errorInfo).getAsJsonObject();
                            // If parsing fails or the field is missing, the exception is printed
                            // and errorInfo keeps the raw body text; for example, an HTML error
                            // page is sent unchanged.
                            errorInfo = rootObj.get("customverification").getAsString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    final Map<String, String> params = new HashMap<>(2);
                    params.put("method", "validateOperationRateLimit");
                    params.put("errorinfo", errorInfo);

                    // The dispatch starts when retryWhen subscribes, on the main thread; the
                    // emitter stays open until the callback answers, so the retry waits for
                    // validation.
                    return Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "workplatform.provider.serverOperation", params,
                                    new ResponseCallback<JsonObject>() {
                                        @Override
                                        public void onResponse(JsonObject response) {
                                            onValidated(response);
                                        }

                                        public void onValidated(JsonObject result) {
                                            // The result's content is not inspected; any answer
                                            // through onResponse triggers one retry.
                                            emitter.onNext(1);
                                        }

                                        @Override
                                        public void onFailure(int code, String error, JsonObject response) {
                                            // This Exception becomes the request's final error, in
                                            // place of the original HttpException.
                                            emitter.onError(new Exception(error));
                                        }
                                    });
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread());
                }
                return Observable.error(throwable);
            }
        });
    }

}
