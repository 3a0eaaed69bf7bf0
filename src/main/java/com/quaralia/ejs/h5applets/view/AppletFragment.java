package com.quaralia.ejs.h5applets.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.callback.ResultCallback;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.updater.AppDownloader;
import com.quaralia.ejs.h5applets.common.AppletActions;
import com.quaralia.ejs.h5applets.widget.AboutActionDialog;
import com.quaralia.ejs.net.DetailRequests;

import io.reactivex.Observable;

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

    /** The applet's capsule: "more" opens the applet's action menu, "close" closes the applet. */
    @Override
    public void loadEpth5Menu() {
        super.loadEpth5Menu();
        getEpth5NavRightView().getMoreIv().setOnClickListener(v -> showAboutActions());
        getEpth5NavRightView().getCloseIv().setOnClickListener(v -> getPageController().handleClose());
    }

    protected AboutActionDialog aboutDialog;
    protected Bitmap appletIcon;

    /**
     * The applet's action menu, with the applet's state in the application centre ("added") for the
     * actions to show; a chosen action goes to the app's action listener.
     */
    public void showAboutActions() {
        AppletsPageController controller = getPageController();
        if (controller == null) {
            return;
        }
        IEpth5DetailBean detail = controller.getBean().epth5Detail;
        if (detail instanceof Epth5DetailBean && !TextUtils.isEmpty(((Epth5DetailBean) detail).getIcon())) {
            AppDownloader.loadBitmap(((Epth5DetailBean) detail).getIcon(), new ResultCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    appletIcon = bitmap;
                }

                @Override
                public void onFailed(Throwable throwable) {
                }
            });
        }
        Observable<BaseData<JsonObject>> request = detail == null ? null : DetailRequests.getApplicationDetail(detail.getAppguid());
        if (request == null) {
            openAboutDialog(new JsonObject());
            return;
        }
        request.compose(LoadingTransformers.<BaseData<JsonObject>>createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                openAboutDialog(data == null ? new JsonObject() : data);
            }

            @Override
            protected void onError(int code, String message, JsonObject data) {
                openAboutDialog(new JsonObject());
            }
        });
    }

    protected void openAboutDialog(JsonObject params) {
        if (!isAdded()) {
            return;
        }
        aboutDialog = AboutActionDialog.newInstance(getPageController(), params);
        aboutDialog.setActionListener(action -> {
            aboutDialog.dismiss();
            AppletActions.ActionClickListener listener = AppletActions.getActionClickListener();
            if (listener != null) {
                listener.onActionClick(this, getPageController().getBean(), action);
            }
        });
        aboutDialog.show(getChildFragmentManager(), "epth5_about_dialog");
    }

    /** The applet was added to ("1") or removed from ("0") the user's apps: the menu shows the new state. */
    public void updateFavoriteState(String added) {
        if (aboutDialog != null) {
            aboutDialog.onActionAdded(added);
        }
    }

    /** The applet's icon for a home-screen shortcut: its own once loaded, else the app's. */
    public Bitmap getAppletIcon() {
        if (appletIcon != null || getContext() == null) {
            return appletIcon;
        }
        Drawable icon = getContext().getApplicationInfo().loadIcon(getContext().getPackageManager());
        int size = Math.max(1, Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
