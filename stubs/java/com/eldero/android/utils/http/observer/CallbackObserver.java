package com.eldero.android.utils.http.observer;

import com.eldero.android.utils.http.callback.RequestCallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Stand-in for the Eldero SDK's observer (not served by any registry): hands the body to the callback, or the
 * failure (the HTTP status, else -1) and its message.
 */
public class CallbackObserver implements Observer<String> {
    private final RequestCallBack<String> callBack;

    public CallbackObserver(RequestCallBack<String> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String body) {
        if (callBack != null) {
            callBack.onSuccess(body);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callBack != null) {
            callBack.onFail(e instanceof HttpException ? ((HttpException) e).code() : -1, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }
}
