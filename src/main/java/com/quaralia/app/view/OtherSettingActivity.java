/*
 * Builds the "other settings" menu. Each row either opens a routed page, opens IM settings through
 * PluginRouter, or asks the presenter to clear the cache. The IM row is shown only for the ccim or
 * rongy IM types, and the language row only when a resource flag is "1". initView runs before the
 * presenter is created. refreshCache shows a cache-size string handed back through the view
 * interface.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.OtherSettingBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IOtherSetting;
import com.quaralia.app.presenter.OtherSettingPresenter;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 其他设置界面
 */
public class OtherSettingActivity extends FrmBaseActivity implements IOtherSetting.IOtherSettingView {
    protected OtherSettingBinding binding;

    private OtherSettingPresenter presenter;
    //是否显示注销按钮
    private boolean showLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OtherSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        // If the caller passes no show_logout extra, it defaults to true.
        showLogout = getIntent().getBooleanExtra("show_logout", true);
        initView();

        // Unlike some sibling pages, the factory gets pageControl first and the view second.
        presenter = (OtherSettingPresenter)FactoryHolder.presenterPool.create("OtherSettingPresenter",
                pageControl,this);
        presenter.start();
    }

    public void initView() {
        // The nav bar is reset before the title is set, so the title is applied to a cleared bar.
        pageControl.getNbBar().reset();
        setTitle(getString(R.string.user_center_other_setting));

        // Only the ccim and rongy IM types have a settings page to open, so the row is hidden for
        // any other type.
        if (ImSession.getInstance().isCcim() || ImSession.getInstance().isRongy()) {
            binding.imSettingItem.setVisibility(View.VISIBLE);
        } else {
            binding.imSettingItem.setVisibility(View.GONE);
        }
        // The flag is a string resource compared with "1", so the language row appears only in
        // builds or resource sets where it is exactly "1".
        if (!TextUtils.equals(getString(R.string.use_multilingual), "1")) {
            binding.languageItem.setVisibility(View.GONE);
        }
        bindListeners();
    }

    public void bindListeners() {
        // Each row forwards its click to one handler; the View argument is not used by any of
        // them.
        binding.noticeSettingItem.setOnClickListener(view -> openNoticeSetting(view));
        binding.imSettingItem.setOnClickListener(view -> openSettingPage(view));
        binding.callSettingItem.setOnClickListener(view -> openCallSetting(view));
        binding.clearCacheItem.setOnClickListener(view -> clearCache(view));
        binding.languageItem.setOnClickListener(view -> openLanguageSetting(view));
    }


    private void openNoticeSetting(View view) {
        // All three routed pages use the same slide-in-from-right transition.
        PageRouter.getsInstance().build("/activity/notice_setting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(this);
    }

    private void openSettingPage(View view) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "goSetting");
        // The plugin is chosen by the current IM type, and goSetting is the method passed to its
        // openNewPage call.
        PluginRouter.getInstance().dispatch(pageControl.getContext(), ImSession.getInstance().getImType(), "provider", "openNewPage", map, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {

            }

            @Override
            public void onFailure(int httpStatusCode, String errorMsg, JsonObject data) {
                // A successful response does nothing. On failure, the error text becomes the page
                // subtitle when pageControl is still set.
                if (pageControl != null) {
                    pageControl.setSubtitle(errorMsg);
                }
            }
        });
    }

    private void openCallSetting(View view) {
        PageRouter.getsInstance().build("/activity/commingcallsetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(this);
    }

    private void clearCache(View view) {
        // Clearing is fully delegated to the presenter; this page only shows the size it receives
        // through refreshCache.
        presenter.clearCahce();
    }

    private void openLanguageSetting(View view) {
        PageRouter.getsInstance().build("/activity/languages").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(this);
    }

    @Override
    public void refreshCache(String cacheSize) {
        binding.tvCacheSize.setText(cacheSize);
    }
}
