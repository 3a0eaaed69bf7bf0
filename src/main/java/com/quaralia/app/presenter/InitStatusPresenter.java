/*
 * Backs the init status page. start() loads the configuration through its own LaunchManager. On
 * success the view shows refreshing. On failure the page host goes back and shows the error
 * message (or a default string) as right text, and once refresh() has been called the load is
 * retried every 2 seconds through handler message 0. onDestroy nulls the view, page host and
 * handler so late callbacks stop.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.InitStatus;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

public class InitStatusPresenter implements InitStatus.IPresenter {
    /**
     * Bound to the looper of the constructing thread. Message 0 simply reruns requestConfig.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requestConfig();
            }
        }
    };
    protected final LaunchManager model;
    protected InitStatus.InitStatusView iView;
    private PageHost pageControl;
    /**
     * Set to true by refresh() and never reset. After that, every failed load schedules another
     * retry until destroy.
     */
    boolean refresh = false;

    public InitStatusPresenter(PageHost pageControl, InitStatus.InitStatusView iView) {
        super();
        this.iView = iView;
        this.pageControl = pageControl;
        model = new LaunchManager();
    }

    public Handler getHandler() {
        return handler;
    }

    public LaunchManager getModel() {
        return model;
    }

    public InitStatus.InitStatusView getiView() {
        return iView;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public void start() {
        requestConfig();
    }

    /**
     * 首次启动应用拉取配置文件，失败时提示错误，刷新模式下延时重试
     */
    @Override
    public void requestConfig() {
        model.loadConfig(new ResponseCallback<Void>() {
            @Override
            public void onResponse(Void t) {
                if (iView != null) {
                    iView.showRefreshing();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject dataObj) {
                if (pageControl != null) {
                    pageControl.onBack();
                    if (TextUtils.isEmpty(errorMsg)) {
                        // A null or empty message is replaced with the generic data-error string.
                        errorMsg = pageControl.getContext().getString(R.string.app_error_data);
                    }
                    pageControl.setRightText(errorMsg);
                    if (refresh) {
                        // onDestroy nulls pageControl before handler, so the outer check keeps a
                        // late failure from using a null handler. The retry runs 2000 ms later.
                        handler.sendEmptyMessageDelayed(0, 2 * 1000);
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void refresh() {
        refresh = true;
    }
}
