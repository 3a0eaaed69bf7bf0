package com.quaralia.ejs.epth5.controller;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.constants.CodedException;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.cache.ParamCache;
import com.quaralia.ejs.epth5.view.Epth5BaseFragment;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.manager.Epth5AppletManager;
import com.quaralia.ejs.epth5.updater.Epth5UpdateChecker;
import com.quaralia.ejs.epth5.updater.Epth5Updater;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The controller of a page that shows an applet (epth5): it knows the applet (epth5Bean), loads
 * the applet's installed start page, and tells the page about its life through events.
 */
public class Epth5BaseController extends EJSWebPageController implements Epth5ViewState {
    protected Epth5Bean epth5Bean;
    protected final EJSWebView hostView;
    public Epth5AppletManager pluginManager;
    public Epth5AppletManager.State pluginState;
    public final EventHandler eventHandler = new EventHandler();
    public boolean keepAlive;
    public boolean loaded;
    public boolean resumed;
    public boolean pendingReload;
    public boolean loadFailed;
    protected boolean loading;
    protected boolean stopped;
    private Epth5UpdateChecker updateChecker;
    private boolean progressListening;
    private Disposable updateTask;

    public Epth5BaseController(EJSPageHost host, EJSBean ejsBean, Epth5Bean epth5Bean, EJSWebView hostView) {
        super(host, ejsBean, hostView);
        this.epth5Bean = epth5Bean;
        this.hostView = hostView;
    }

    /**
     * Takes the applet from the page URL when none was given, and opens its local files.
     */
    protected void prepareBean(String url) {
        if (epth5Bean == null) {
            epth5Bean = new Epth5Bean();
            epth5Bean.epth5UriBean = Epth5UriBean.parse(url);
        }
        pluginManager = new Epth5AppletManager(getAppid(), epth5Bean.isDebug());
        pluginState = pluginManager.getState();
    }

    /** The page's start: an applet address (h5://) loads the applet, any other address as it is. */
    @Override
    public void loadPage() {
        initPage();
    }

    public void initPage() {
        prepareBean(ejsBean.pageUrl);
        if (epth5Bean.epth5UriBean != null) {
            loadEpth5Uri();
        } else {
            loadPage(ejsBean.pageUrl);
        }
    }

    /**
     * Asks the applet service for the applet's detail, brings the installed package up to its
     * version (download, MD5 check, unzip) and then opens the installed start page. Without an
     * answer from the service the installed package opens as it is.
     */
    public void loadEpth5Uri() {
        final Epth5Updater updater = getUpdateChecker();
        Observable<? extends BaseData<? extends IEpth5DetailBean>> request = updater.fetchDetail(getUpdateTarget(), epth5Bean);
        if (request == null) {
            loadLocalPage();
            return;
        }
        setLoading(true);
        if (!progressListening) {
            progressListening = true;
            updater.addProgressListener(progress -> hostView.post(() -> {
                if (pageHost instanceof Epth5BaseFragment) {
                    ((Epth5BaseFragment) pageHost).setProgress(progress);
                }
            }));
        }
        if (updateTask != null) {
            updateTask.dispose();
        }
        updateTask = updater.updateIfNeeded(updater.extractDetail(request).map(this::keepDetail))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        pluginManager.reset();
                        loadLocalPage();
                    } else {
                        showUpdateError(result.code);
                    }
                }, error -> {
                    if (error instanceof CodedException || !pluginManager.isLocalReady()) {
                        showUpdateError(error instanceof CodedException ? ((CodedException) error).getCode() : -3);
                    } else {
                        loadLocalPage();
                    }
                });
    }

    /** Keeps the applet's detail and its parameters; the page shows its name while the package loads. */
    private IEpth5DetailBean keepDetail(IEpth5DetailBean detail) {
        epth5Bean.epth5Detail = detail;
        ParamCache.saveDetailBean(detail, epth5Bean.isDebug());
        if (detail.getParams() != null && !detail.getParams().isEmpty()) {
            ParamCache.getInstance(getAppid(), epth5Bean.isDebug()).replacePlatformParams(detail.getParams());
        }
        hostView.post(() -> {
            if (pageHost instanceof Epth5BaseFragment) {
                ((Epth5BaseFragment) pageHost).updateTitle(detail);
            }
        });
        return detail;
    }

    private void showUpdateError(int code) {
        loadFailed = true;
        setLoading(false);
        if (pageHost instanceof Epth5BaseFragment) {
            ((Epth5BaseFragment) pageHost).showError(code);
        }
    }

    /**
     * Opens the applet's installed start page; a failure when it is not installed.
     */
    public void loadLocalPage() {
        String path = pluginManager.getLocalPath(epth5Bean);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            showUpdateError(-3);
            return;
        }
        String query = Uri.parse(epth5Bean.epth5UriBean.getRawUri()).getEncodedQuery();
        openUrl("file://" + path + (TextUtils.isEmpty(query) ? "" : "?" + query));
    }

    public void loadPage(String url) {
        openUrl(resolveUrl(url));
    }

    public String resolveUrl(String url) {
        return buildPageUrl(url);
    }

    public void openUrl(String url) {
        loadFailed = false;
        setLoading(true);
        webView.loadUrl(url);
    }

    public void reload() {
        loaded = false;
        if (pluginManager != null) {
            pluginManager.reset();
        }
        initPage();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void onPageStarted(String url) {
        loaded = false;
    }

    /** The page has loaded: the applet's page is created once it is also resumed. */
    public void onPageFinished() {
        loaded = true;
        setLoading(false);
        onPageCreated();
    }

    @Override
    public void onPageResume() {
        resumed = true;
        super.onPageResume();
        onPageCreated();
    }

    protected void onPageCreated() {
        if (loaded && resumed && eventHandler.isListening("OnPageCreated")) {
            eventHandler.triggerPageCreated();
        }
    }

    /** Back: through the web history, then the page closes. */
    public void onBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishPage();
        }
    }

    /** Stops the page when it may stay alive in the background. */
    public void stopPage() {
        if (keepAlive && webView != null) {
            webView.onPause();
            stopped = true;
        }
    }

    public boolean isPageStopped() {
        return stopped;
    }

    public boolean isPageLoaded() {
        return loaded;
    }

    protected void onDestroy() {
        if (updateTask != null) {
            updateTask.dispose();
        }
        destroy();
    }

    public Epth5Bean getBean() {
        return epth5Bean;
    }

    @Override
    public Epth5Bean getEpth5Bean() {
        return getBean();
    }

    @Override
    public String getAppid() {
        return epth5Bean == null ? "" : epth5Bean.getAppid();
    }

    /** The updater of this applet's package. */
    public Epth5UpdateChecker getUpdateChecker() {
        if (updateChecker == null && pluginManager != null) {
            updateChecker = new Epth5UpdateChecker(getAppid(), epth5Bean.isDebug(), pluginManager, getUpdateTarget());
        }
        return updateChecker;
    }

    public Epth5Updater getUpdater() {
        return getUpdateChecker();
    }

    /** The context of the page that shows the applet. */
    public android.content.Context getPageContext() {
        return hostView.getContext();
    }

    /** Whether updates come from the card service (cards) or the applet service. */
    public boolean getUpdateTarget() {
        return false;
    }

    /** The applet events the page listens to. */
    public class EventHandler {
        public boolean isListening(String event) {
            return jsEventDispatcher.hasCallback(event);
        }

        public void triggerClose() {
            jsEventDispatcher.fireClickMiniH5Close();
        }

        public void triggerPageCreated() {
            jsEventDispatcher.firePageCreated();
        }
    }
}
