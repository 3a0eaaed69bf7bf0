package com.quaralia.ui.baseactivity.control;

/**
 * 页面 Presenter：页面创建后调用 start 开始加载
 */
public interface BasePresenter {
    void start();
}
