/*
 * Contract for views that show and hide a loading indicator.
 */
package com.quaralia.core.rxjava.callback;

/**
 * 数据接口回调Loading接口
 */
public interface LoadingView {

    void showLoading();

    void hideLoading();

}
