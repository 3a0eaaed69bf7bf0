/*
 * Full-page light-app fragment. newInstance3 lets an ejs_pagestyle parameter in the page URL, or
 * in the query inside its #fragment, override the bean's pageStyle. While its view exists, it
 * listens on the default EventBus: code 4097 messages for its own page URL set the status-bar
 * font, and network-change messages trigger a single automatic reload after a failed load. It adds
 * full-size loading and failure layouts to the page content and shows or hides them from the
 * retry, hide and failure callbacks.
 */
package com.quaralia.ejs.epth5.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 代表独立页面上加载的轻应用界面
 */
public class Epth5PageFragment extends Epth5BaseFragment {
    // 记录轻应用原始的页面地址
    private String pageUrl = "";

    /**
     * 生成全屏界面实例
     *
     * @param bean
     * @return
     */
    public static Epth5PageFragment newInstance4(EJSBean bean) {
        // Same as newInstance3 with the nav-bar back button hidden.
        return newInstance3(bean, true);
    }

    /**
     * 生成全屏界面实例。
     * 页面地址中携带 ejs_pagestyle 参数时，以该参数作为页面样式。
     *
     * @param bean   轻应用参数
     * @param hideNb true-隐藏原生导航栏返回按钮
     * @return
     */
    public static Epth5PageFragment newInstance3(EJSBean bean, boolean hideNb) {
        // bean must be non-null, because its pageStyle and pageUrl are read directly.
        Epth5PageFragment fragment = new Epth5PageFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);

        // 根据目标内容，重新设置页面样式
        int pageStyle = bean.pageStyle;
        // "index.html?ejs_pagestyle=2" yields 2. "index.html#/home?ejs_pagestyle=1" has no outer
        // query, so the fragment "/home?ejs_pagestyle=1" is parsed and yields 1. A non-numeric
        // value keeps bean.pageStyle.
        Uri uri = Uri.parse(bean.pageUrl);
        if (uri != null && uri.isHierarchical()) {
            String ejsArg = uri.getQueryParameter("ejs_pagestyle");
            // 最外层地址中未取到时，如果轻应用地址携带了锚点，再从锚点地址中取
            if (TextUtils.isEmpty(ejsArg) && bean.pageUrl.contains("#")) {
                Uri innerUri = Uri.parse(uri.getFragment());
                if (innerUri.isHierarchical()) {
                    ejsArg = innerUri.getQueryParameter("ejs_pagestyle");
                }
            }

            if (!TextUtils.isEmpty(ejsArg)) {
                pageStyle = StringUtil.toIntWithDefault(ejsArg, pageStyle);
            }
        }

        args.putInt("pageStyle", pageStyle);
        args.putBoolean("hideNbBack", hideNb);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Registered before the view is built and unregistered in onDestroyView, so events arrive
        // only while the view exists.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        if (args != null) {
            EJSBean object = (EJSBean) args.getSerializable("bean");
            if (object != null) {
                // The URL is kept exactly as given in the bean, so that it can be compared with
                // the "minih5" value of incoming messages.
                pageUrl = object.pageUrl;
            }
        }

        super.initView();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // The message applies only when its "minih5" equals this page's URL. A nonzero bartxtcolor
        // selects a dark font; zero, missing or non-numeric values select a light one.
        if (4097 == msg.code && msg.data != null) {
            // 根据 bartxtcolor 参数设置状态栏字体颜色
            String minih5 = String.valueOf(msg.data.get("minih5"));

            if (TextUtils.equals(minih5, pageUrl)) {
                pageControl.setStatusBarFontDark(StringUtil.toIntWithDefault(msg.data.get("bartxtcolor"), 0) != 0);
            }
        }

        // The retry needs the presenter to exist and its loadFailed to be set. A network type of
        // -1 is treated as no network, so the reload waits for a later change.
        if (NetWorkStateReceiver.NETWORK_CHANGED == msg.code && presenter.loadFailed) {
            // 加载失败后，网络可用时自动重新加载一次
            if (retryPending && DeviceUtil.getNetworkType(AppContext.getApplication()) != -1) {
                onRetryClick();
                presenter.reload();

                // 已经进行重试，后续无需处理
                retryPending = false;
            }
        }
    }

    /**
     * Starts true and is cleared after the automatic retry, so that retry happens at most once for
     * each fragment instance.
     */
    private boolean retryPending = true;

    @Override
    public void setupLoadingView() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // 添加加载中图片显示界面
        RelativeLayout contentLayout = (RelativeLayout) pageControl.getContentLayout();
        View loadingLayout = LayoutInflater.from(context).inflate(R.layout.ejs_epth5_loading, contentLayout, false);
        contentLayout.addView(loadingLayout);
        loadingView = new LoadingViewHolder(loadingLayout);

        // 添加“加载失败”的布局
        View errorLayout = LayoutInflater.from(context).inflate(R.layout.ejs_epth5_loading_fail, contentLayout, false);
        contentLayout.addView(errorLayout);
        errorView = new ErrorViewHolder(errorLayout);

        loadingView.setProgress(View.GONE);
        errorView.setVisible(View.GONE);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        // “重新加载”按钮特殊处理
        if (errorView != null) {
            // The reload button repeats the status-page retry: reset the views, then reload.
            errorView.reloadButton.setOnClickListener(v -> {
                onReloadClick(v);
            });
        }
    }

    private void onReloadClick(View v) {
        onRetryClick();
        presenter.reload();
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();

        if (loadingView != null) {
            // LoadingViewHolder restarts its animation and resets progress to 0 only if it was
            // hidden.
            loadingView.setProgress(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setProgress(View.GONE);
        }
    }

    @Override
    public void showLoadFailure() {
        // The base step clears the presenter's loading flag and hides the loading layout before
        // the failure layout is shown.
        super.showLoadFailure();

        if (errorView != null) {
            errorView.setVisible(View.VISIBLE);
        }
    }

    @Override
    public void resetNavigation() {
        super.resetNavigation();

        // A reset hides the failure layout as well as the status page, so a retry starts with only
        // the loading layout.
        if (errorView != null) {
            errorView.setVisible(View.GONE);
        }
    }
}
