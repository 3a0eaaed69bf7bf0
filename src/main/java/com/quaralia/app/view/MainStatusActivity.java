/*
 * Shows a status page with a retry button. A retry shows loading and asks the factory-made
 * presenter to refresh; the presenter answers through onRefreshSuccess or onRefreshFailed, and
 * both hide the loading again. On success the shared info provider is marked data-ready and the
 * main activity is opened with fromlogin 0; on failure a message is shown.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IMainStatus;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class MainStatusActivity extends FrmBaseActivity implements IMainStatus.IMainStatusView {

    protected MainStatusFragment statusFragment;
    protected IMainStatus.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        // Created before the fragment, so a retry click always has a presenter to call.
        presenter = createPresenter();
        initFragment();
    }

    public IMainStatus.IPresenter createPresenter() {
        return (IMainStatus.IPresenter) FactoryHolder.presenterPool.create("MainStatusPresenter", this);
    }

    public void initFragment() {
        pageControl.getNbBar().hide();
        // The status fragment is built with status 3, unlike the status 1 that MainActivity uses
        // when it has no pages.
        statusFragment = (MainStatusFragment) (PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3)).navigation();
        statusFragment.setOnRetryClickListener(this::onRefreshClick);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, statusFragment).commit();
    }

    private void onRefreshClick(View view) {
        showLoading();
        presenter.refreshData();
    }

    @Override
    public void onRefreshSuccess() {
        hideLoading();
        ServiceLocator.requireService(ICommonInfoProvider.class).setDataReady(true);
        PageRouter.getsInstance().build("/activity/mainActivity")
                .withInt(MainActivity.EXTRA_FROMLOGIN, 0)
                .navigation();
    }

    @Override
    public void onRefreshFailed() {
        hideLoading();
        pageControl.showMessage("刷新失败");
    }
}
