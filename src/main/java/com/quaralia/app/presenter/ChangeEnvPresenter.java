/*
 * Lets a user view and change two values held by the common-info provider, then reloads
 * configuration with them. start shows two values read from a LaunchManager model. clickSave
 * writes the entered name and key into the provider as account and language and calls
 * requestAppConfig; if that request fails, resetConfig writes the model's two values back.
 * clickReset only fills the form with defaults read from string resources looked up by name. The
 * page host and view are shared with the async callbacks and cleared by onDestroy, so the
 * callbacks check them for null first.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChangeEnv;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChangeEnvPresenter implements IChangeEnv.IPresenter {
    private PageHost pageControl;
    private IChangeEnv.ChangeEnvView view;
    private final IInit.InitModel model;


    /**
     * Resolved when the presenter is constructed and shared by the save, rollback and callback
     * paths.
     */
    private final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    public ChangeEnvPresenter(PageHost pageControl, IChangeEnv.ChangeEnvView view) {
        this.pageControl = pageControl;
        this.view = view;
        // The model is always a fresh LaunchManager; getModel exposes this same instance.
        model = new LaunchManager();
    }

    @Override
    public void start() {
        view.showEnvInfo(model.getLaunchPicUrl(), model.getLaunchPicPath());
    }

    @Override
    public void clickSave(String appName, String appKey) {
        // The host re-initialises its views and both provider values are set before the config
        // request is issued.
        pageControl.initViews();
        mCommonInfoProvider.setAccount(appName);
        mCommonInfoProvider.setLanguage(appKey);
        requestAppConfig();
    }

    public void requestAppConfig() {
        // 初始化配置数据
        model.loadConfig(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (view != null) {
                    view.onReset();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject jsonObject) {
                if (view != null) {
                    view.showMessage(errorMsg);
                }
                // On any failure the provider is rolled back to the model values that start
                // displayed, so a failed save does not leave the new name and key in place.
                resetConfig();
            }
        });
    }

    /**
     * Loads the privacy policy. On both outcomes the SSO model is destroyed when the "sso"
     * permission is held, and the view is reset.
     */
    public void checkMobileVersion() {
        model.loadPrivacyPolicy(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (view == null || pageControl == null) {
                    return;
                }
                if (mCommonInfoProvider.hasPermission("sso")) {
                    Map<String, String> ssoParams = new HashMap<>();
                    ssoParams.put("method", "destroySsoModel");
                    PluginRouter.getInstance().dispatch(pageControl.getContext(), "sso.provider.localOperation", ssoParams, null);
                }
                view.onReset();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject jsonObject) {
                if (view == null || pageControl == null) {
                    return;
                }

                // The dialog appears only for error code 0 with a non-empty message: code 0 with
                // "Please upgrade" closes the page and shows it, while code 500 goes straight to
                // the SSO cleanup.
                if(errorCode == 0 && !TextUtils.isEmpty(errorMsg)) {
                    pageControl.onBack();
                    int resId = ResManager.getStringInt("mobile_version_support");
                    String appName = "";
                    // An id of 0 means no string resource named mobile_version_support exists, so
                    // the dialog title gets no suffix.
                    if(resId != 0){
                        appName = pageControl.getContext().getString(resId);
                    }
                    DialogUtils.showMessageDialog(pageControl.getContext(), R.mipmap.img_update_pic, "mobile version:" + appName, errorMsg, true,
                            "确定", null, null);
                }

                if (mCommonInfoProvider.hasPermission("sso")) {
                    Map<String, String> ssoParams = new HashMap<>();
                    ssoParams.put("method", "destroySsoModel");
                    PluginRouter.getInstance().dispatch(pageControl.getContext(), "sso.provider.localOperation", ssoParams, null);
                }

                view.onReset();
            }
        });
    }

    public void resetConfig() {
        mCommonInfoProvider.setAccount(model.getLaunchPicUrl());
        mCommonInfoProvider.setLanguage(model.getLaunchPicPath());
    }

    @Override
    public void clickReset() {

        String defaultEnvUrl = getDefaultPlatformUrl();
        String defaultAppKey = getDefaultAppKey();
        // Only fills the form; nothing is stored until clickSave. view and pageControl are used
        // without null checks, so this must run before onDestroy.
        view.showEnvDetail(pageControl.getContext().getString(R.string.app_name), defaultEnvUrl, defaultAppKey);
    }

    /**
     * Looks up the string resource named app_key by name and returns "" when the lookup yields id
     * 0.
     */
    public String getDefaultAppKey() {
        int resId = ResManager.getStringInt("app_key");
        String appKey = "";
        if (resId != 0) {
            appKey = pageControl.getContext().getString(resId);
        }
        return appKey;
    }

    /**
     * Same lookup as getDefaultAppKey, for the resource named platform_url.
     */
    public String getDefaultPlatformUrl() {
        int resId = ResManager.getStringInt("platform_url");
        String appKey = "";
        if (resId != 0) {
            appKey = pageControl.getContext().getString(resId);
        }
        return appKey;
    }

    /**
     * Clearing both references makes pending callbacks see null and skip their UI work.
     */
    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public IInit.InitModel getModel() {
        return model;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public IChangeEnv.ChangeEnvView getView() {
        return view;
    }
}
