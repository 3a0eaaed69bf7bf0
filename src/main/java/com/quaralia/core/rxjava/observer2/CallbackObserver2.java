/*
 * Adapts BaseObserver to a ResponseCallback: success payloads go to onResponse, and the error
 * code, message and data go to onFailure.
 */
package com.quaralia.core.rxjava.observer2;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

/**
 * 封装响应数据集成 {@link com.quaralia.core.rxjava.bean.BaseData} 的基本观察者类，通过 {@link ResponseCallback} 向外部传递回调信息
 */

public class CallbackObserver2<T> extends BaseObserver<T> {

    /**
     * May be null; both hooks then drop the result without reporting it.
     */
    protected ResponseCallback<T> callback;

    public CallbackObserver2(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void onError(int code, String msg, JsonObject data) {
        if (callback != null) {
            callback.onFailure(code, msg, data);
        }
    }

    @Override
    protected void onSuccess(T t) {
        if (callback != null) {
            callback.onResponse(t);
        }
    }

}
