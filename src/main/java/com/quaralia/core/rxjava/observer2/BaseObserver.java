/*
 * Observer for responses wrapped in BaseData that unpacks the status: codes 200 and 1 hand the
 * custom payload to onSuccess, while any other code or a missing status goes to onError. Errors
 * arriving through doOnError may show a toast before reaching the same onError.
 */
package com.quaralia.core.rxjava.observer2;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.text.ToastUtil;
import com.google.gson.JsonObject;

/**
 * 封装响应数据集成 {@link com.quaralia.core.rxjava.bean.BaseData} 的基本观察者类
 */

public abstract class BaseObserver<T> extends com.quaralia.core.rxjava.base.BaseObserver<BaseData<T>> {

    protected abstract void onSuccess(T t);

    protected abstract void onError(int code, String msg, JsonObject data);

    @Override
    public void doOnSubscribe(Disposable d) {

    }

    @Override
    public void doOnNext(BaseData<T> baseData) {
        //status.code 为 1 或 200 时表示成功
        if (baseData.getStatus() == null) {
            // A missing status means the body did not parse into the expected shape; it is
            // reported with code 200 and null data.
            onError(200, "服务器响应数据格式错误或者数据解析失败", null);
            return;
        }
        int code = baseData.getStatus().getCode();
        if (code != 200 && code != 1) {
            // Passes the whole response as JSON so handlers can read fields beyond code and text.
            onError(baseData.getStatus().getCode(), baseData.getStatus().getText(), baseData.toJsonObject());
        } else {
            onSuccess(baseData.getCustom());
        }
    }

    @Override
    public void doOnError(int code, String msg, JsonObject data) {
        if (!isHideToast() && !TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(msg);
        }
        onError(code, msg, data);
    }

    @Override
    public void doOnCompleted() {

    }
}
