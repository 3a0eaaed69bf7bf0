/*
 * Base RxJava observer that maps the Observer callbacks onto the ObserverCallback hooks. It
 * registers each subscription with DisposableManager and forwards items and completion only while
 * that subscription is not disposed. Every error goes through the network provider and becomes a
 * code, a message and a small JSON object.
 */
package com.quaralia.core.rxjava.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.quaralia.constants.CodedException;
import com.quaralia.core.rxjava.callback.ObserverCallback;
import com.quaralia.core.rxjava.config.DisposableManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.INetworkProvider;
import com.google.gson.JsonObject;

/**
 * 请求结果处理基类
 */
public abstract class BaseObserver<T> implements Observer<T>, ObserverCallback<T> {
    private Disposable mDisposable;

    /**
     * Keeps the handle and registers it with DisposableManager under getTag() before doOnSubscribe
     * runs, so onNext and onComplete can check it.
     */
    @Override
    public void onSubscribe(Disposable d) {
        this.mDisposable = d;
        DisposableManager.getInstance().add(getTag(), d);
        doOnSubscribe(d);
    }

    @Override
    public void onNext(T response) {
        // onSubscribe must have run first; once the subscription is disposed, late items are
        // dropped instead of reaching doOnNext.
        if (!mDisposable.isDisposed()) {
            doOnNext(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Unlike onNext and onComplete, errors reach doOnError even after disposal.
        INetworkProvider networkProvider = ServiceLocator.requireService(INetworkProvider.class);
        CodedException ex = networkProvider.handleException(e);
        String error = ex.getMessage();
        setError(ex.getCode(), error, ex.toString());
    }

    @Override
    public void onComplete() {
        if (!mDisposable.isDisposed()) {
            doOnCompleted();
        }
    }

    /**
     * The JSON holds the code and, under "error", the exception's toString, while the separate
     * error argument holds only its message.
     */
    private void setError(int code, String error, String exception) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("error", exception);
        doOnError(code, error, response);
    }

    protected boolean isHideToast() {
        return true;
    }

    /**
     * Null by default, so DisposableManager gets a null tag unless a subclass overrides this.
     */
    protected String getTag() {
        return null;
    }
}
