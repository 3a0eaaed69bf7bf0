/*
 * Process-wide singleton that groups RxJava Disposables by a caller-supplied tag. It keeps one
 * CompositeDisposable per tag, so related subscriptions share a container; subscriptions added
 * without a tag are not kept.
 */
package com.quaralia.core.rxjava.config;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 订阅管理
 */

public class DisposableManager {

    //保存订阅
    private HashMap<Object, CompositeDisposable> disposables;
    private static DisposableManager instance;

    /**
     * 单例获取对象
     */
    public static DisposableManager getInstance() {

        if (instance == null) {
            synchronized (DisposableManager.class) {
                if (instance == null) {
                    instance = new DisposableManager();
                }
            }
        }
        return instance;
    }

    private DisposableManager() {
        disposables = new HashMap<>();
    }

    /**
     * 将订阅关系添加到集合
     */
    public void add(Object tag, Disposable disposable) {
        //如果是有tag，就存到集合中，没有就拉到
        if(tag == null) {
            // A null tag means the caller asked for no tracking, so the disposable is not stored
            // and stays with its subscriber alone.
            return;
        }
        CompositeDisposable compositeDisposable = disposables.get(tag);
        // The first disposable for a tag creates the composite; later ones under an equal tag join
        // it.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            disposables.put(tag, compositeDisposable);
        } else {
            compositeDisposable.add(disposable);
        }
    }
}
