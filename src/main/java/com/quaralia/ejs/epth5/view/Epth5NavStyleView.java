/*
 * Operations a light-app screen offers: apply a native nav-bar style config, hide the loading
 * view, show the load failure, and return its view state.
 */
package com.quaralia.ejs.epth5.view;

import com.quaralia.ejs.epth5.controller.Epth5ViewState;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;

/**
 * 代表拥有原生导航栏样式的界面，能够响应原生导航栏样式改变消息
 */
public interface Epth5NavStyleView {
    void applyNavStyle(NavStyleConfig config);

    void applyNavStyle(NavStyleConfig config, boolean remember);

    /**
     * 隐藏“加载中”界面
     */
    void hideLoading();

    /**
     * 显示“加载失败”界面
     */
    void showLoadFailure();

    /**
     * 获取对应的状态视图
     */
    Epth5ViewState getPresenter();
}
