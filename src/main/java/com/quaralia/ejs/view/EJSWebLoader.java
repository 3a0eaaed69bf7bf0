package com.quaralia.ejs.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.service.IEjsWebLoaderServiceProvider;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * The screen that hosts one web page: an {@link EJSPageFragment} for the EJSBean passed as the
 * extra "bean" (ejs.provider.openNewPage, page.open).
 */
public class EJSWebLoader extends FrmBaseActivity {
    protected EJSBean bean;
    public EJSPageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the page fragment has its own nav bar
        pageControl.setNavBarEnabled(false);
        setLayout(R.layout.ejs_webloader);
        initEJSBean(savedInstanceState);
        if (bean == null) {
            return;
        }
        if (bean.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (savedInstanceState == null) {
            addFragment(R.id.baseContent);
        } else if (getSupportFragmentManager().findFragmentById(R.id.baseContent) instanceof EJSPageFragment) {
            fragment = (EJSPageFragment) getSupportFragmentManager().findFragmentById(R.id.baseContent);
        }
    }

    /**
     * The page to show: from the saved state, else from the extra "bean"; without one the screen
     * closes.
     */
    public void initEJSBean(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }
        if (bean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    public void addFragment(int baseContentId) {
        fragment = EJSPageFragment.newInstance(bean, false);
        getSupportFragmentManager().beginTransaction().add(baseContentId, fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bean != null) {
            outState.putSerializable("bean", bean);
        }
    }

    /**
     * Back goes through the page: its own back handler, then its web history, then the screen.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.getWebloaderControl() != null) {
            fragment.onNbBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Results of activities the page started through this screen go to the page; every result
     * goes to the container's IEjsWebLoaderServiceProvider as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode < 0x10000 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        IEjsWebLoaderServiceProvider provider = ServiceLocator.findService(IEjsWebLoaderServiceProvider.class);
        if (provider != null) {
            provider.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes the screen whatever its subclass does in finish() (applets may stay alive).
     */
    public void forceFinish() {
        super.finish();
    }
}
