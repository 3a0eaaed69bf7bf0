package com.quaralia.core.rxjava.handler;

import b.a.k;
import b.a.n;
import b.a.o;

import com.quaralia.core.rxjava.callback.LoadingView;

/**
 * Loading转换器
 */
public class LoadingTransformers {

    /**
     * Defaults to handleKick true with no loading view.
     */
    public static <T> o<T, T> createTransformer() {
        return createTransformerWithView(true, null);
    }

    public static <T> o<T, T> createTransformerWithFlag(final boolean handleKick) {
        return createTransformerWithView(handleKick, null);
    }

    /**
     * @param loadingView 加载图标的View，传入会控制显示逻辑
     */
    public static <T> o<T, T> createTransformerFor(LoadingView loadingView) {
        return createTransformerWithView(true, loadingView);
    }

    public static <T> o<T, T> createTransformerWithView(boolean handleKick, LoadingView loadingView) {
        return observable -> applyTransform(loadingView, handleKick, observable);
    }

    /**
     * The token handler for this handleKick value is applied before the shared rate-limit handler.
     */
    private static n applyTransform(LoadingView loadingView, boolean handleKick, k observable) {
        return observable
                .b(b.a.h.a_2.b())
                .c(b.a.h.a_2.b())
                .b((b.a.d.d_2<b.a.b.b_2>) d -> showLoading(loadingView, d))
                .b(b.a.a.b.a_2.a())
                .a(b.a.a.b.a_2.a())
                .a((b.a.d.d_2<Object>) o -> hideLoading(loadingView, o))
                .d(TokenErrorHandler.getInstance(handleKick))
                .d(RateLimitErrorHandler.getInstance());
    }

    /**
     * With a null loadingView both hooks do nothing, so transformers without a view only add the
     * error handlers.
     */
    private static void showLoading(LoadingView loadingView, b.a.b.b_2 disposable) throws Exception {
        if (loadingView != null)
            loadingView.showLoading();
    }

    private static void hideLoading(LoadingView loadingView, Object o) throws Exception {
        if (loadingView != null)
            loadingView.hideLoading();
    }

}
