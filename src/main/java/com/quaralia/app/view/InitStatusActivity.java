/*
 * Shows a status fragment while a startup presenter runs, then opens the account login screen when
 * the presenter calls showRefreshing. The presenter is taken from the shared factory pool by name
 * and is given this activity as its view. If no network is reported at creation, starting is put
 * off until a connectivity broadcast arrives. A retry button on the fragment shows loading and
 * starts the presenter again, and a back or home key-down ends the whole process.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.InitStatus;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavBarControl;

public class InitStatusActivity extends FrmBaseActivity implements InitStatus.InitStatusView, FrmBroadcastReceiver.OnReceiveListener {
    protected MainStatusFragment statusFragment;

    /**
     * Created lazily by registerNetworkReceiver and unregistered in onDestroy only when non-null,
     * so it stays null if the network was available at creation.
     */
    public FrmBroadcastReceiver receiver;
    protected InitStatus.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);

        // The presenter must exist before initContent runs, because initContent may call start on
        // it at once.
        presenter = createPresenter();
        initContent();
    }


    public InitStatus.IPresenter createPresenter() {
        return (InitStatus.IPresenter) FactoryHolder.presenterPool.create("InitStatusPresenter", pageControl, this);
    }

    public void initContent() {
        NavBarControl navBarControl = pageControl.getNbController();
        if (navBarControl != null) {
            navBarControl.hideDivider();
            navBarControl.hideBackIcon();
        }
        // The fragment is built by route path through the page router and then cast, so the route
        // must yield a MainStatusFragment.
        statusFragment = (MainStatusFragment)PageRouter.getsInstance()
                .build("/fragment/mainstatus")
                .withInt("status", 3)
                .withString("str1", " ")
                .navigation();
        statusFragment.setOnRetryClickListener(this::onRetryClick);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, statusFragment)
                .commit();
        // A network type above -1 counts as connected; otherwise start is held back until
        // onReceive sees connectivity.
        if (DeviceUtil.getNetworkType(this) > -1) {
            presenter.start();
        } else {
            registerNetworkReceiver();
        }
    }

    private void onRetryClick(View view) {
        showLoading();
        presenter.start();
    }

    @Override
    public void showRefreshing() {
        // Finishing after navigating takes this screen off the stack, so back from login does not
        // return here.
        PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a key-down of back or home ends the process; any other key, and any key-up, goes to
        // the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME
                || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        System.exit(0);
        return true;
    }

    public void registerNetworkReceiver() {
        // The null check keeps the receiver from being registered more than once.
        if (receiver == null) {
            receiver = new FrmBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int type = DeviceUtil.getNetworkType(this);
            // On reconnect the presenter is refreshed and asked for config, rather than being
            // started.
            if (type > -1) {
                presenter.refresh();
                presenter.requestConfig();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
