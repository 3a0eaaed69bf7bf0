/*
 * Base RxJava Observer that maps the four Observer events onto ObserverCallback hooks and the
 * abstract onSuccess and onFailure. It registers each subscription with DisposableManager under
 * getTag(), skips delivery once the subscription is disposed, and turns any error into a code, a
 * message and JSON data. A CodedException passes straight through; other throwables are converted
 * by the network provider first.
 */
package com.quaralia.core.rxjava.observer2;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.quaralia.constants.CodedException;
import com.quaralia.core.rxjava.callback.ObserverCallback;
import com.quaralia.core.rxjava.config.DisposableManager;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.INetworkProvider;
import com.google.gson.JsonObject;

/**
 * 基本观察者类，统一处理订阅管理与错误回调
 */

public abstract class BaseSubscriber<T> implements Observer<T>, ObserverCallback<T> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so onNext and onComplete can check isDisposed; the Observer contract runs
        // onSubscribe first, so the field is set before they read it.
        disposable = d;
        // With the default getTag() of null the manager stores nothing.
        DisposableManager.getInstance().add(getTag(), d);
        doOnSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        if (!disposable.isDisposed()) {
            // doOnNext runs before onSuccess, so a subclass hook sees each item first.
            doOnNext(t);
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof CodedException) {
            JsonObject data = null;
            // Only a JsonObject payload is forwarded; any other payload type becomes null data.
            if (((CodedException) e).getData() instanceof JsonObject) {
                data = (JsonObject) ((CodedException) e).getData();
            }
            doOnError(((CodedException) e).getCode(), e.getMessage(), data);
        } else {
            INetworkProvider networkProvider = ServiceLocator.requireService(INetworkProvider.class);
            CodedException ce = networkProvider.handleException(e);
            // ce.toString() becomes the "error" field of the JSON that notifyError builds.
            notifyError(ce.getCode(), ce.getMessage(), ce.toString());
        }
    }

    @Override
    public void onComplete() {
        if (!disposable.isDisposed()) {
            doOnCompleted();
        }
    }

    @Override
    public void doOnCompleted() {

    }

    @Override
    public void doOnNext(T t) {

    }

    @Override
    public void doOnError(int code, String msg, JsonObject data) {
        // With the default isHideToast() of true, no toast appears. A subclass must return
        // false to show a non-empty message.
        if (!isHideToast() && !TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(msg);
        }
        onFailure(code, msg, data);
    }

    @Override
    public void doOnSubscribe(Disposable d) {

    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(int code, String message, JsonObject data);

    /**
     * 返回 true 时不弹出错误提示
     */
    protected boolean isHideToast() {
        return true;
    }

    /**
     * 网络请求tag，确定取消订阅的标记
     */
    protected String getTag() {
        return null;
    }


    private void notifyError(int code, String message, String data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("error", data);

        doOnError(code, message, object);
    }

}
