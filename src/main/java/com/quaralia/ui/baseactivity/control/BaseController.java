package com.quaralia.ui.baseactivity.control;

/**
 * 页面控制器：页面创建后调用 start 开始加载
 */
public interface BaseController {
    void start();
}
