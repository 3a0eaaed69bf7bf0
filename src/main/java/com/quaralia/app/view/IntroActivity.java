/*
 * Shows a full-screen set of swipeable intro pages with the navigation bar hidden and
 * slide-to-close turned off. Pages are bound to the pager only when the pages array holds entries.
 * A click on the last page either closes this screen in offline mode or opens the account login
 * screen with an update check.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.app.databinding.IntroLayoutBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavBarControl;

public class IntroActivity extends FrmBaseActivity implements IntroAdapter.PageClick {
    protected IntroLayoutBinding binding;
    /**
     * No value is set here; setupAdapter binds nothing unless this holds at least one entry when
     * initIntro runs.
     */
    protected String[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = IntroLayoutBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        initIntro();
    }

    /**
     * 初始化功能
     */
    public void initIntro() {

        DeviceUtil.setFullScreen(this, false);

        NavBarControl navbar = pageControl.getNbController();
        navbar.hide();

        setupAdapter();
    }

    /**
     * 设置适配器功能
     */
    public void setupAdapter() {
        if (pages != null && pages.length > 0) {
            // The adapter comes from the shared factory pool by name and is cast, and this
            // activity receives its page clicks.
            IntroAdapter adapter = (IntroAdapter) FactoryHolder.adapterPool.create("IntroAdapter", pageControl.getContext(), pages);
            adapter.setPageClickListener(this);
            binding.viewPager.setAdapter(adapter);
        }
    }

    /**
     * 页面点击事件
     *
     * @param v        点击的控件
     * @param position 下标
     */
    @Override
    public void onPageClick(View v, int position) {
        // 最后一页点击进入应用
        if (position == pages.length - 1) {
            // requireService is used, so the provider has to be registered; in offline mode the
            // screen simply closes instead of opening login.
            ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
            if (provider.isOfflineMode()) {
                finish();
            } else {
                PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true)
                        .navigation();
            }
        }
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }
}
