/*
 * Drives one applet page inside an AppletFragment host: it prepares the applet bean and its
 * navigation style, loads or reopens the page, and decides how closing and back tear down the
 * page's activities. prepareBean, run from initPage, fills in appletsBean and its style, which
 * onPageStarted and onDestroy then dereference. The navigator is styled from a copy of the bean's
 * config, rebuilt from the plugin's window settings at every page start. Closing walks the
 * activities AppletManager records for the current task and either closes the whole task, finishes
 * only this applet's pages, or sends the loader to the background, depending on the task's
 * contents, embedding and the plugin's keep-in-memory setting.
 */
package com.quaralia.ejs.h5applets.page;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.controller.Epth5BaseController;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.common.AppletContainer;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.view.AppletBridgeContext;
import com.quaralia.ejs.h5applets.view.AppletFragment;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.PageHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序表现层控制。
 */
public class AppletsPageController extends Epth5BaseController {
    public AppletsBean appletsBean;
    /**
     * A separate instance from appletsBean.navStyleConfig, made by copy; this is the one handed to
     * applyNavStyle.
     */
    public NavStyleConfig navStyleConfig;
    protected final AppletBridgeContext pageHost;
    /**
     * Set by finishCurrentPage when this applet's pages are not finished because the loader is
     * embedded.
     */
    public boolean pendingFinish = false;

    public AppletsPageController(AppletFragment host, EJSBean ejsBean, AppletsBean bean, EJSWebView hostView) {
        super(host, ejsBean, bean, hostView);
        appletsBean = bean;
        pageHost = host;
    }

    public boolean isHostReady() {
        return pageHost.isHostReady();
    }

    @Override
    public Epth5Bean getBean() {
        return getAppletsBean();
    }

    @Override
    protected void prepareBean(String url) {
        super.prepareBean(url);
        // A bean not given to the constructor is built from the epth5Bean the base class prepared,
        // and a missing style gets a default one, so navStyleConfig is set afterwards.
        if (null == appletsBean) {
            appletsBean = AppletsBean.fromEpth5Bean(epth5Bean);
        }
        if (null == appletsBean.navStyleConfig) {
            appletsBean.navStyleConfig = NavStyleConfig.from(null);
        }
        navStyleConfig = appletsBean.navStyleConfig.copy();
        // Pointing epth5Bean at the applet bean makes the base controller and getBean share one
        // object.
        epth5Bean = appletsBean;
    }

    public AppletsBean getAppletsBean() {
        return appletsBean;
    }

    @Override
    public void initPage() {
        // The bean and style have to be ready before the navigator is styled below.
        prepareBean(ejsBean.pageUrl);
        // 初始化底部菜单
        pageHost.loadEpth5Menu();
        //初始化标题栏
        pageHost.initNavigator();
        pageHost.applyNavStyle(navStyleConfig);
        // 此时可能已存在相同标识的小程序
        if (pageHost.isHostReady()) {
            openAppletsPage();
        } else {
            // Without a ready host, a page given as an Epth5 URI goes through loadEpth5Uri and
            // anything else loads ejsBean.pageUrl directly.
            if (null != appletsBean.epth5UriBean) {
                loadEpth5Uri();
            } else {
                loadPage(ejsBean.pageUrl);
            }
        }
    }

    /**
     * 在后台已经存在opened小程序，直接激活进入小程序打开具体某一页
     */
    public void openAppletsPage() {
        PageHost pageHost = this.pageHost.getPageControl();
        if (null != appletsBean && null != appletsBean.epth5UriBean) {
            Activity activity = pageHost.getActivity();
            activity.overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right);
            if (activity instanceof AppletContainer) {
                // Registers this activity under the applet's id so later close and destroy
                // handling can find it.
                AppletManager.registerApplet(appletsBean.getAppid(), (AppletContainer) activity);
            }
            // A network URL with no connection (network type -1) shows status 0 instead of
            // loading; non-network URLs still open.
            if (DeviceUtil.getNetworkType(hostView.getContext()) == -1 && URLUtil.isNetworkUrl(ejsBean.pageUrl)) {
                pageHost.getSearchController().showStatus(0);
            } else {
                openUrl(resolveUrl(ejsBean.pageUrl));
            }
        } else {
            // Without a URI bean there is nothing to open, so the navigator is shown with status
            // 3.
            pageHost.getNbController().show();
            pageHost.getSearchController().showStatus(3);
        }
    }

    @Override
    protected void onDestroy() {
        Activity activity = pageHost.getPageControl().getActivity();
        // Unregisters the activity before the base teardown; an app id with no recorded list is
        // skipped.
        List<Activity> appletPages = AppletManager.appletActivities.get(appletsBean.getAppid());
        if (activity instanceof AppletContainer && appletPages != null) {
            appletPages.remove(activity);
        }
        super.onDestroy();
    }

    @Override
    public void onPageStarted(String url) {
        // The plugin's window settings replace the bean's style at every page start; the navigator
        // is rebuilt and restyled before the base handling and refreshed after it.
        PluginJsonBean plugin = pluginManager.getState().getPluginJson();
        if (null != plugin) {
            PluginJsonBean.WindowConfig win = plugin.getWindow();
            appletsBean.navStyleConfig = NavStyleConfig.from(win);
            navStyleConfig = appletsBean.navStyleConfig.copy();
        }
        pageHost.initNavigator();
        pageHost.applyNavStyle(navStyleConfig);
        super.onPageStarted(url);
        pageHost.refreshNavigator();
    }

    public void handleClose() {
        // When page script listens for the close event, the close is handed to it and nothing is
        // finished here.
        if (eventHandler.isListening("OnClickMiniH5Close")) {
            eventHandler.triggerClose();
        } else {
            finishCurrentPage();
        }
    }

    public void finishCurrentPage() {
        Activity activity = pageHost.getPageControl().getActivity();
        if ((activity instanceof EJSWebLoader)) {
            Epth5AppletsWebLoader loader = (Epth5AppletsWebLoader) activity;
            // 当前Task的所有页面
            List<Activity> activities = AppletManager.taskActivities.get(loader.getTaskId());
            // A missing task list counts as empty, which sends the loader straight to forceFinish
            // below.
            int size = null == activities ? 0 : activities.size();

            // 当前Task中属于本小程序的页面
            List<Activity> belongToApplet = new ArrayList<>();
            belongToApplet.add(loader);
            // 处于task顶部的loader时才可以自动进行回退处理
            if (size > 0 && activities.get(size - 1) == activity) {
                if (size > 1) {
                    // 标识是否关闭父级
                    boolean closeParent = (loader == activities.get(0));
                    // Walks from just below the top down to the root, collecting containers with
                    // this app id and any activity AppletManager counts as an applet's. Example:
                    // task [X, B, loader] with B a container of this app and X another app's
                    // container collects [loader, B], two of three, so the pages are finished
                    // instead of the task being closed.
                    for (int i = activities.size() - 2; i >= 0; i--) {
                        Activity a = activities.get(i);
                        if (a instanceof AppletContainer) {
                            AppletContainer appletContainer = (AppletContainer) a;
                            if ((i != 0 || closeParent)
                                    && TextUtils.equals(appletContainer.getAppid(), getAppid())) {
                                belongToApplet.add(a);
                            }
                        } else if (AppletManager.isAppletActivity(a)) {
                            belongToApplet.add(a);
                        }
                    }
                    //需要退出的activity都为本小程序的容器
                    if (belongToApplet.size() == activities.size()) {
                        closeTaskActivities(loader, belongToApplet);
                    } else if (!pageHost.getWebloaderControl().isEmbedded()) {
                        for (Activity belong : belongToApplet) {
                            if (!belong.isFinishing()) {
                                if (belong instanceof AppletContainer) {
                                    ((AppletContainer) belong).forceFinish();
                                } else {
                                    belong.finish();
                                }
                            }
                        }
                    } else {
                        pendingFinish = true;
                    }
                } else {
                    // A task holding only this loader is handled as a full task close.
                    closeTaskActivities(loader, belongToApplet);
                }
            } else {
                loader.forceFinish();
            }
        } else {
            // An activity that is not a web loader is finished directly.
            activity.finish();
        }
    }

    public void closeTaskActivities(Epth5AppletsWebLoader loader, List<Activity> activities) {
        // Nothing more is done when loader.closeTask() returns true.
        if (!loader.closeTask()) {
            PluginJsonBean plugin = pluginState.getPluginJson();
            // A plugin whose keepInMemory is "dead", or a keep-alive applet that is the last one,
            // both end the current task by the same steps: finish the listed pages when there is
            // more than one, else just the loader, then set autoFinish and unregister the loader;
            // any other case sends the loader to the background.
            if (null != plugin &&
                    TextUtils.equals(plugin.getKeepInMemory(), "dead")) {//小程序不存活
                AppletManager.finishCurrentTask();
                if (activities != null && activities.size() > 1) {
                    for (Activity activity : activities) {
                        if (!activity.isFinishing()) {
                            if (activity instanceof AppletContainer) {
                                ((AppletContainer) activity).forceFinish();
                            } else {
                                activity.finish();
                            }
                        }
                    }
                } else {
                    loader.forceFinish();
                }
                loader.autoFinish = true;
                AppletManager.removeActivity(loader);
            } else if (keepAlive && pluginState.isLastApplet()) {
                AppletManager.finishCurrentTask();
                if (activities != null && activities.size() > 1) {
                    for (Activity activity : activities) {
                        if (!activity.isFinishing()) {
                            if (activity instanceof AppletContainer) {
                                ((AppletContainer) activity).forceFinish();
                            } else {
                                activity.finish();
                            }
                        }
                    }
                } else {
                    loader.forceFinish();
                }
                loader.autoFinish = true;
                AppletManager.removeActivity(loader);
            } else {//存活
                loader.exitToBackground();
            }
        }
    }

    @Override
    protected void onPageCreated() {
        // The page-created event fires only when the page is loaded and resumed, script listens
        // for it, and the host is not already ready.
        if (loaded && resumed && eventHandler.isListening("OnPageCreated") && !isHostReady()) {
            eventHandler.triggerPageCreated();
        }
    }

    @Override
    public void onBack() {
        // A pending reload is consumed on back: the flag is cleared and the whole applet is closed
        // by its id instead of the normal back handling.
        if (pendingReload) {
            pendingReload = false;
            AppletManager.closeApplet(getAppid());
        } else {
            super.onBack();
        }
    }
}
