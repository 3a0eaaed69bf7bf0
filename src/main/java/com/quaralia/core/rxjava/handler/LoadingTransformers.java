/*
 * Builds ObservableTransformers that run a request on the io scheduler and deliver its results on
 * the Android main thread. They also toggle an optional LoadingView around the request and retry
 * through the token and rate-limit handlers. The public factories differ only in the handleKick
 * flag and the LoadingView they pass to createTransformerWithView. A null view turns the show and
 * hide steps into no-ops.
 */
package com.quaralia.core.rxjava.handler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.core.rxjava.callback.LoadingView;

/**
 * Loading转换器
 */
public class LoadingTransformers {

    public static <T> ObservableTransformer<T, T> createTransformer() {
        return createTransformerWithView(true, null);
    }

    public static <T> ObservableTransformer<T, T> createTransformerWithFlag(final boolean handleKick) {
        return createTransformerWithView(handleKick, null);
    }

    /**
     * @param loadingView 加载图标的View，传入会控制显示逻辑
     */
    public static <T> ObservableTransformer<T, T> createTransformerFor(LoadingView loadingView) {
        return createTransformerWithView(true, loadingView);
    }

    public static <T> ObservableTransformer<T, T> createTransformerWithView(boolean handleKick, LoadingView loadingView) {
        return observable -> applyTransform(loadingView, handleKick, observable);
    }

    private static ObservableSource applyTransform(LoadingView loadingView, boolean handleKick, Observable observable) {
        // Order matters: the io subscribeOn nearest the source runs the work on io, and the later
        // main-thread subscribeOn puts showLoading on the main thread. Errors meet the token
        // handler before the rate-limit handler. A retry resubscribes through doOnSubscribe, so
        // the view shows again. It hides on the first item or on the final error.
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe((Consumer<Disposable>) d -> showLoading(loadingView, d))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Object>) o -> hideLoading(loadingView, o))
                .retryWhen(TokenErrorHandler.getInstance(handleKick))
                .retryWhen(RateLimitErrorHandler.getInstance())
                .doOnError(e -> hideLoading(loadingView, null));
    }

    private static void showLoading(LoadingView loadingView, Disposable disposable) throws Exception {
        if (loadingView != null)
            loadingView.showLoading();
    }

    private static void hideLoading(LoadingView loadingView, Object o) throws Exception {
        if (loadingView != null)
            loadingView.hideLoading();
    }

}
