/*
 * Invisible entry point for files shared in from other apps. It resolves the file path into
 * SendToManager, hides the root view and the window, then takes one of three routes depending on
 * offline mode and AppManager: it relaunches the app with the file, restarts it through the base
 * class, or opens SendToActivity directly. restartApp is a no-op here, so only the explicit super
 * call restarts.
 */
package com.quaralia.app.widget.sendto;

import android.os.Bundle;
import android.view.WindowManager;

import com.quaralia.core.util.AppManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 处理从外部分享进来的文件
 */
public class SendToCheckActivity extends FrmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //处理文件路径，并隐藏页面内容
        SendToManager.getInstance().resolveFilePath(getIntent());
        pageControl.getRootView().setAlpha(0);
        //窗口透明度设置为0
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.0f;
        getWindow().setAttributes(params);
        ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        //根据isOfflineMode决定携带文件重启应用或进入分享页面
        if (!mCommonInfoProvider.isOfflineMode()) {
            SendToManager.getInstance().restartWithFile(this.pageControl.getContext());
        } else {
            if (AppManager.getInstance().isEnabled()) {
                super.restartApp();
            } else {
                SendToActivity.go(this);
            }
        }
    }

    @Override
    public void restartApp() {
        //此页面不自动重启
    }
}
