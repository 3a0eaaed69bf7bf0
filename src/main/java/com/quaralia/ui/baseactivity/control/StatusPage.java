/*
 * Contract for an error or empty-data prompt. An implementation supplies the six abstract methods,
 * and the five default methods are aliases that forward to them, so showEmpty and
 * showStatus(image, tips) both end in showErrorMessage.
 */
package com.quaralia.ui.baseactivity.control;

import android.view.View;

/**
 * 页面状态（出错、空数据）提示
 */
public interface StatusPage {

    View getStatusView();

    /** @param errorType 0 无网络，1 服务出错，2 请求超时，3 页面出错 */
    void showErrorType(int errorType);

    /** @param image 提示图片资源 */
    void showErrorMessage(int image, String tips);

    void hideStatus();

    /** 点击状态页内容时回调 */
    void setClickListener(View.OnClickListener listener);

    /** 点击刷新按钮时回调 */
    void setOnRetryListener(View.OnClickListener listener);

    default void showStatus(int errorType) {
        showErrorType(errorType);
    }

    default void showStatus(int image, String tips) {
        showErrorMessage(image, tips);
    }

    default void showEmpty(int image, String tips) {
        showErrorMessage(image, tips);
    }

    default void hide() {
        hideStatus();
    }

    default View getView() {
        return getStatusView();
    }
}
