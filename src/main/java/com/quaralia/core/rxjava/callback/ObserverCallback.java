package com.quaralia.core.rxjava.callback;

import io.reactivex.disposables.Disposable;

import com.google.gson.JsonObject;

/**
 * 被观察者Callback 回调处理相应事件
 */
public interface ObserverCallback<T> {
    /**
     * 监听开始
     */
    void doOnSubscribe(Disposable d);

    /**
     * 监听到数据
     */
    void doOnNext(T t);

    /**
     * 监听中发生错误
     *
     * @param code 错误码
     * @param msg  错误信息
     * @param data 错误数据
     */
    void doOnError(int code, String msg, JsonObject data);

    /**
     * 监听完成
     */
    void doOnCompleted();
}
