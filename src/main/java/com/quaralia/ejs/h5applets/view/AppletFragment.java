package com.quaralia.ejs.h5applets.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.controller.Epth5BaseController;
import com.quaralia.ejs.epth5.view.Epth5BaseFragment;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.page.AppletsPageController;

/**
 * The page of an applet inside its screen (Epth5AppletsWebLoader): an applet page controller
 * over the applet's installed files.
 */
public class AppletFragment extends Epth5BaseFragment implements AppletBridgeContext {
    /** Keep the applet in memory when its screen closes. */
    public boolean keepAlive;
    /** Keep the page's content when the controller is released. */
    public boolean retainPage;
    private boolean hostReady;

    public static AppletFragment newInstance(EJSBean bean, Epth5Bean detailBean) {
        AppletFragment fragment = new AppletFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putSerializable("epth5bean", detailBean);
        args.putBoolean(HIDE_NBBACK, false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Epth5BaseController createPresenter(Epth5Bean epth5Bean) {
        AppletsBean applet = epth5Bean == null || epth5Bean instanceof AppletsBean
                ? (AppletsBean) epth5Bean : AppletsBean.fromEpth5Bean(epth5Bean);
        hostReady = applet != null && AppletManager.isAppletRunning(applet.getAppid());
        AppletsPageController controller = new AppletsPageController(this, bean, applet, wv);
        controller.keepAlive = keepAlive;
        return controller;
    }

    public AppletsPageController getPageController() {
        return (AppletsPageController) presenter;
    }

    @Override
    public void loadPage() {
        bindEvents();
        getPageController().initPage();
        control.onCreated();
        control.onPageInit();
    }

    @Override
    public boolean isHostReady() {
        return hostReady;
    }

    @Override
    public void refreshNavigator() {
        if (getPageController() != null && getPageController().navStyleConfig != null) {
            applyNavStyle(getPageController().navStyleConfig, false);
        }
    }

    /** The applet's toolbar: the page's nav bar. */
    public View getToolbarView() {
        return pageControl.getNavBarView();
    }

    /** The applet shows the native toolbar unless it draws its own (navigation style "custom"). */
    public boolean isToolbarEnabled() {
        AppletsPageController controller = getPageController();
        return controller == null || controller.navStyleConfig == null
                || !"custom".equals(controller.navStyleConfig.getNavigationStyle());
    }

    /** The page has loaded. */
    @Override
    public void hideLoading() {
        if (presenter != null && !presenter.loadFailed) {
            presenter.onPageFinished();
        }
        if (getActivity() instanceof Epth5AppletsWebLoader) {
            ((Epth5AppletsWebLoader) getActivity()).hasLoaded = true;
        }
        if (loadingView != null) {
            loadingView.setProgress(View.GONE);
        }
    }

    /** The applet could not be loaded: the page's status view tells so. */
    @Override
    public void showLoadFailure() {
        super.showLoadFailure();
        pageControl.getStatusPage().showStatus(3);
    }
}
