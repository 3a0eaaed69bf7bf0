/*
 * ObservableTransformer that unwraps BaseData responses and converts their payload. The first map
 * checks the status and throws CodedException on failure, which RxJava routes to the downstream
 * onError; the second map applies convert. Subscription happens on the io scheduler and results
 * are observed on the Android main thread.
 */
package com.quaralia.core.rxjava.observer2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.constants.CodedException;
import com.quaralia.core.rxjava.bean.BaseData;

/**
 * 封装 {@link com.quaralia.core.rxjava.bean.BaseData}{@link Observable} 到 目标 类型的转换类
 */

public abstract class BaseTransformer<IN, OUT> implements ObservableTransformer<BaseData<IN>, OUT> {
    @Override
    public ObservableSource<OUT> apply(Observable<BaseData<IN>> baseDataRxObservable) {
        return transform(baseDataRxObservable);
    }

    public ObservableSource<OUT> transform(Observable<BaseData<IN>> baseDataRxObservable) {
        return baseDataRxObservable.map(new Function<BaseData<IN>, IN>() {
            @Override
            public IN apply(BaseData<IN> inBaseData) throws Exception {

                //status.code 为 1 或 200 时表示成功
                if (inBaseData.getStatus() == null) {
                    // A missing status means the body did not parse as BaseData; code 200 is used
                    // here, as in BaseObserver.
                    throw new CodedException(200, "服务器响应数据格式错误或者数据解析失败", null);
                }
                int code = inBaseData.getStatus().getCode();
                // Example: a status code of 1 or 200 returns getCustom(); a status code of 404
                // throws CodedException(404, the status text, the whole response as JSON).
                if (code != 200 && code != 1) {
                    throw new CodedException(inBaseData.getStatus().getCode(), inBaseData.getStatus().getText(), inBaseData.toJsonObject());
                } else {
                    return inBaseData.getCustom();
                }
            }
        }).map(new Function<IN, OUT>() {
            @Override
            public OUT apply(IN data) throws Exception {
                return convert(data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * An exception thrown here reaches the downstream onError just like a failed status.
     */
    public abstract OUT convert(IN inBaseData) throws Exception;
}
