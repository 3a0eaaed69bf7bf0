/*
 * Handles the web view callbacks for one EJSPageHost. It serves local image requests through a
 * Glide-fed pipe and routes tel:, sms: and OAuth login URLs. It keeps a page history that decides
 * when the navigation bar shows, animates the progress bar, and arms a load timeout that swaps in
 * a blank page. onPageStart arms the timeout, and onPageFinish or onLoadError cancel it through
 * cancelTimers. The history list is shared by onHistoryUpdate, pushHistory, addHistoryIfNew and
 * updateNavBar, and getPageHistory hands it out. In cookie mode, appendSessionCookie writes
 * session cookies before the page URL or an OAuth URL is loaded.
 */
package com.quaralia.ejs.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.FrmFunDelegatorUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.image.BitmapUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.epth5.controller.Epth5BaseController;
import com.quaralia.ejs.epth5.view.Epth5CardFragment;
import com.quaralia.ejs.epth5.view.Epth5NavStyleView;
import com.quaralia.ejs.epth5.view.Epth5PageFragment;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.view.AppletFragment;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.service.IPageLoadServiceProvider;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebChromeCallback;
import com.quaralia.ejs.view.webview.WebViewCallback;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.baseactivity.control.StatusPage;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Each instance serves the single page host passed to its constructor; all the state below belongs
 * to that page's web view.
 */
public class EjsWebViewClient implements WebViewCallback {
    /**
     * requireService is used here, while the page-load provider below uses findService; that
     * provider may be null, and both places that use it check for null first.
     */
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator
            .requireService(ICommonInfoProvider.class);

    private final IPageLoadServiceProvider pageLoadProvider = ServiceLocator
            .findService(IPageLoadServiceProvider.class);

    private EJSPageHost ejsView;

    /**
     * Holds the pending timeout subscription from startProgressLoad; cancelTimers clears it, which
     * disposes the entry but leaves the container usable for the next page start.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    // 图片类型 bmp dib gif jfif jpe jpeg jpg png tif tiff
    private String[] imageExtensions = {".bmp", ".dib", ".gif", ".jfif", ".jpe", ".jpeg", ".jpg", ".png", ".tif",
            ".tiff"
        };
    /**
     * URLs visited in this web view. It is emptied whenever the view can no longer go back, and
     * updateNavBar looks at its second-to-last entry.
     */
    private List<String> history = new ArrayList<>();
    private ImageView loadingView;

    /**
     * 等待页面加载完成的最大时间，超过这个时间显示错误页并加载空白页，默认20s
     */
    private int timeoutMs = 20000;

    private EJSWebChromeCallback webViewHelper;
    private Timer progressTimer;
    /**
     * Stays empty unless the sso permission is present; otherwise it holds the configured URL
     * without its trailing rest segment, and later checks append login/... or rest/... to it.
     */
    private String oauthRestUrl = "";
    /**
     * The last authorize URL seen in shouldOverrideUrl; once it is set, a token refresh reloads it
     * instead of the page URL.
     */
    private String authorizeUrl = "";
    private ProgressListener loadListener;

    /**
     * The cookie strings last written by appendSessionCookie, with a Path attribute when
     * oauth-rest-path is configured.
     */
    private String jsessionCookie = "";
    private String sidCookie = "";

    /**
     * Null until the first history update on a first page records whether the nav bar root was
     * visible; later first-page updates show or hide the bar to match.
     */
    protected Boolean toolbarVisible = null;

    /**
     * 加载进度监听
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Picks the chrome callback: the provider's page view when page loading is enabled and the
     * provider returns one, otherwise a WebFileChooser.
     */
    public EjsWebViewClient(EJSPageHost view) {
        ejsView = view;
        if (pageLoadProvider != null && pageLoadProvider.isPageLoadEnabled()) {
            webViewHelper = pageLoadProvider.createPageView(view);
        }
        if (webViewHelper == null) {
            webViewHelper = new WebFileChooser(ejsView);
        }

        // The application context, not the page's own, backs the Glide loads, resource lookups,
        // the loading view and plugin dispatch.
        context = view.getPageControl().getContext().getApplicationContext();

        //获取oauth2 rest url，后续添加cookie等会有使用。
        if (commonInfoProvider.hasPermission("sso")) {
            oauthRestUrl = ConfigStorage.INSTANCE.getString("oauth-rest-url");
            if (oauthRestUrl.endsWith("rest/")) {
                oauthRestUrl = oauthRestUrl.substring(0, oauthRestUrl.length() - "rest/".length());
            }
            else if (oauthRestUrl.endsWith("rest")) {
                oauthRestUrl = oauthRestUrl.substring(0, oauthRestUrl.length() - "rest".length());
            }
        }

        String sessionPath = ConfigStorage.INSTANCE.getString("oauth-rest-path");
        // Cookies are set up front only in cookie mode, when a page bean exists and an
        // oauth-rest-path is configured.
        if (TextUtils.equals("cookie", commonInfoProvider.getOsVersion()) && view.getEJSBean() != null
                && !TextUtils.isEmpty(sessionPath)) {
            appendSessionCookie(view.getEJSBean().pageUrl);
        }

        if (view != null && view instanceof Epth5NavStyleView) {

            Epth5NavStyleView epth5View = (Epth5NavStyleView) view;

            if (epth5View.getPresenter() != null && epth5View.getPresenter() instanceof Epth5BaseController) {

                Epth5BaseController controller = (Epth5BaseController) epth5View.getPresenter();

                // For Epth5 page fragments whose plugin window asks for an auto navigation bar
                // layout, status bar space is reserved at construction time.
                PluginJsonBean bean = controller.pluginState.getPluginJson();

                if (epth5View != null && epth5View instanceof Epth5PageFragment) {

                    Epth5PageFragment pageView = (Epth5PageFragment) epth5View;

                    //导航栏布局为auto时预留状态栏
                    if (bean != null && TextUtils.equals("auto", bean.getWindow().getNavigationBarLayoutFromStatusBar())
                            && pageView != null) {

                        pageView.ejsReserveStatusbar = "1";
                        pageView.reserveStatusbar(true);
                    }
                }
            }

        }
    }

    @Override
    public EJSPageHost getEjsPageHost() {
        return this.ejsView;
    }

    @Override
    public EJSWebChromeCallback getChromeCallback() {
        return webViewHelper;
    }

    public boolean isImageUrl(String url) {
        for (String extension : imageExtensions) {
            if (url.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        if (isImageUrl(url) && url.startsWith("http://localhost/")) {
            try {
                String imagePath = url.replace("http://localhost/", "");
                if (imagePath.startsWith("file/")) {
                    imagePath = "file:///" + imagePath.substring("file/".length());
                }
                else if (imagePath.startsWith("assets/")) {
                    imagePath = "assets://" + imagePath.substring("assets/".length());
                }
                // The pipe lets the response go back at once while Glide writes the bytes later;
                // the web view's reads wait until the output side is written to or closed.
                PipedOutputStream out = new PipedOutputStream();
                PipedInputStream in = new PipedInputStream(out);
                Glide.with(context).asBitmap().load(imagePath).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                            Transition<? super Bitmap> transition) {
                        try {
                            if (resource != null) {
                                // Only a non-null bitmap is written, as the bytes from
                                // BitmapUtil.toBytes.
                                out.write(BitmapUtil.toBytes(resource));
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            // Closing in finally ends the stream, so the reader gets end-of-stream
                            // even when the write throws.
                            closePipe(out);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Closing on failure gives the web view an empty body rather than leaving
                        // its read waiting.
                        closePipe(out);
                    }
                });
                // Declared as image/png whatever the URL's extension; any exception while setting
                // up the pipe falls through to returning null.
                return new WebResourceResponse("image/png", "UTF-8", in);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The listener and EventBus are notified for every finished URL, including the blank page. The
     * visibility, timer and loading-view steps are skipped for the blank page.
     */
    @Override
    public void onPageFinish(WebView view, String url) {

        // 通知加载状态
        if (null != loadListener) {
            // The listener receives 1 when a page finishes and 0 when one starts.
            loadListener.onProgress(1);
        }

        EventBus.getDefault().post(new EventMessage(24592));

        if (this.ejsView != null && this.ejsView instanceof Epth5NavStyleView) {

            Epth5NavStyleView epth5View = (Epth5NavStyleView) ejsView;

            epth5View.hideLoading();

        }

        // The blank page loaded after a timeout stops here, so the error state it follows stays in
        // place.
        if (Constants.GET_BLANK_URL.equals(url)) {
            return;
        }

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // Drops the pending load timeout, then hides the loading animation.
        cancelTimers();

        showLoading(false);
    }

    /**
     * Notifies the listener, then for any URL other than the blank page clears old status, arms
     * the timeout and shows the loading animation.
     */
    @Override
    public void onPageStart(WebView view, String url, Bitmap favicon) {

        // 通知加载状态
        if (null != loadListener) {
            loadListener.onProgress(0);
        }

        //空白页面url，不做处理
        if (Constants.GET_BLANK_URL.equals(url)) {
            return;
        }

        // Hides any status page left over from an earlier error or timeout before the new load
        // begins.
        if (this.ejsView.getPageControl() != null) {
            this.ejsView.getPageControl().getSearchController().hideStatus();
        }
        // Arms the load timeout; onPageFinish and onLoadError cancel it.
        startProgressLoad(view);
        //epth5card框架中的页面不显示加载动画
        if (!(ejsView instanceof Epth5CardFragment)) {
            showLoading(true);
        }
    }

    /**
     * Decides whether the received title replaces the nav bar's left text. Any exception, such as
     * one from a null title, is printed and the title is left as it was.
     */
    @Override
    public void onTitleReceived(String url, String title) {

        try {

            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String protocol = uri.getScheme();

            boolean isDomain = (!TextUtils.isEmpty(host) && title.startsWith(host))
                    || title.startsWith(protocol + "://" + host);

            //空白页面url，不做处理
            if (url == null || Constants.GET_BLANK_URL.equals(url) || TextUtils.equals(url, title)) {

            }
            else if (isDomain) {// 标题内容如果是域名地址不重置标题

            }
            // 如果是以下两种方式传递的pageTitle，不需要重设置
            else if (!url.contains("ejs_pagetitle") && !ejsView.getEJSBean().pageUrl.contains("ejs_pagetitle")
                    && !TextUtils.isEmpty(title)) {
                //epth5card框架中的页面不重置标题
                if (!(ejsView instanceof Epth5CardFragment)) {
                    // Reached only for a real, non-empty title when neither the loaded URL nor the
                    // page URL contains ejs_pagetitle.
                    ejsView.getPageControl().setLeftText(title);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Feeds real progress into the bar animation and unblocks network images once loading is far
     * enough along.
     */
    @Override
    public void onProgress(WebView view, int progress) {
        // Blocked network images are unblocked once progress reaches 80; later calls find the flag
        // already off.
        if (progress >= 80 && view.getSettings().getBlockNetworkImage()) {
            view.getSettings().setBlockNetworkImage(false);
        }

        // Removes queued ticks first, so only one animation chain runs. A real progress value
        // takes the place of any pending -1 tick.
        progressHandler.removeCallbacksAndMessages(null);
        advanceProgress(progress);
    }

    /**
     * Returns an empty string after handling tel:, sms: or the OAuth login redirect. Otherwise it
     * returns the URL, possibly with the session id added and non-ASCII characters encoded.
     */
    @Override
    public String shouldOverrideUrl(WebView view, String url) {

        //直接拨打电话
        if (url.startsWith("tel:")) {
            // The text after the four-character scheme goes to the delegate as is, so tel:123
            // dials 123 and sms:123 opens a message to 123 with an empty body.
            String number = url.substring(4);
            FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(view.getContext(), number);
            return "";
        }
        //直接发送短信
        if (url.startsWith("sms:")) {
            String number = url.substring(4);
            FrmFunDelegatorUtil.INSTANCE.getDelegate().sendSms(view.getContext(), number, "");
            return "";
        }

        // A redirect to oauthRestUrl + login/oauth2login is not loaded. Instead the plugin router
        // asks the sso provider to refresh the token, and the page is reloaded on success.
        if (!"".equals(oauthRestUrl) && url.startsWith(oauthRestUrl + "login/oauth2login")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            params.put("isautologout", "0");
            params.put("isforce", "1");
            PluginRouter.getInstance().dispatch(context, "sso.provider.serverOperation", params,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            // The response must be a JsonObject or the cast throws;
                            // reloadAfterRefresh does not read its contents.
                            JsonObject object = (JsonObject) response;
                            reloadAfterRefresh(object);
                        }

                        /**
                         * 刷新 token 后重新加载当前页面
                         */
                        public void reloadAfterRefresh(JsonObject object) {
                            //存在authorizeUrl时重新加载授权地址
                            if (TextUtils.isEmpty(authorizeUrl)) {
                                // appendSessionCookie writes fresh cookies before the reload and
                                // adds the session id to authorize URLs; non-ASCII characters are
                                // encoded afterwards.
                                view.loadUrl(StringUtil.encodeNonAscii(appendSessionCookie(ejsView.getEJSBean().pageUrl)));
                            }
                            else {
                                view.loadUrl(StringUtil.encodeNonAscii(appendSessionCookie(authorizeUrl)));
                            }
                        }

                        // A failed refresh leaves the page as it is and shows status 1 on the
                        // host's status page, if both exist.
                        @Override
                        public void onFailure(int err_code, String err_msg, JsonObject response) {
                            PageHost host = ejsView.getPageControl();
                            if (null != host) {
                                StatusPage statusPage = host.getSearchController();
                                if (null != statusPage) {
                                    statusPage.showStatus(1);
                                }
                            }
                        }
                    }
            );

            return "";
        }

        // Authorize URLs are kept for later reloads, and in cookie mode they get the session id in
        // the path and query.
        if (!"".equals(oauthRestUrl) && url.startsWith(oauthRestUrl + "rest/oauth2/authorize")) {
            authorizeUrl = url;
            url = appendSessionCookie(authorizeUrl);
        }

        // Only strings that URLUtil accepts as valid are re-encoded; anything else comes back
        // unchanged.
        if (URLUtil.isValidUrl(url)) {
            return StringUtil.encodeNonAscii(url);
        }
        return url;
    }

    /**
     * With no back history, the view is on its first page. There the toolbar state is recorded on
     * the first call and restored on later calls, and the history restarts from this URL.
     */
    @Override
    public void onHistoryUpdate(WebView view, String url, boolean isReload) {
        if (!view.canGoBack()) {
            // 第一页更新Toolbar
            if (ejsView != null) {
                PageHost pageHost = ejsView.getPageControl();
                if (pageHost != null) {
                    NavBarControl controller = pageHost.getNbController();
                    if (controller != null) {
                        if (toolbarVisible == null) {
                            NavBarControl.NavBarViews navBarView = controller.getViews();
                            if (navBarView != null && navBarView.root != null) {
                                toolbarVisible = navBarView.root.getVisibility() == View.VISIBLE;
                            }
                        }
                        else {
                            if (toolbarVisible) {
                                controller.show();
                            }
                            else {
                                controller.hide();
                            }
                        }
                    }
                }
            }
            history.clear();
        }

        // A new URL containing '#' is treated as an anchor jump within the last page. Reloads and
        // all other URLs go through the stricter addHistoryIfNew.
        if (!isReload && url.contains("#")) {
            pushHistory(url);
        }
        else {
            addHistoryIfNew(url);
        }

        updateNavBar();
    }

    /**
     * Handles errors in order: favicon misses, the provider, network errors on the current URL,
     * and then everything else. The last group resets the page and reports the error.
     */
    @Override
    public void onLoadError(final WebView view, final String url, int code, String msg) {

        // A 404 for a favicon is ignored; the lowercase comparison uses the default locale.
        boolean isFavicon = url.toLowerCase(Locale.getDefault()).endsWith("favicon.ico") && code == 404;

        // 无法响应的非自有域名图标请求
        if (isFavicon) {
            return;
        }

        // A provider that returns true has handled the error, and nothing else happens here.
        if (pageLoadProvider != null && pageLoadProvider.onPageLoadError(view, url, code, msg)) {
            return;
        }

        if (ejsView == null) {
            return;
        }

        // A network error (code -1 with a net::ERR message) for the URL already shown only shows
        // the Epth5 failure view and logs. Progress, navigation and the timeout are left as they
        // are.
        if (code == -1 && msg.contains("net::ERR") && TextUtils.equals(ejsView.getEjsWebView().getUrl(), url)) {

            if (this.ejsView instanceof Epth5NavStyleView) {
                Epth5NavStyleView epth5View = (Epth5NavStyleView) ejsView;
                epth5View.showLoadFailure();
            }

            LogFacade.error("onReceivedError", () -> msg);

            return;
        }

        // Other errors reset the bar, make the host go back, and pass the code and message to
        // Callback.applyNativeError on the page's web view.
        ejsView.getProgressBar().setProgress(0);

        if (ejsView.getPageControl() != null) {
            ejsView.getPageControl().onBack();
        }

        new Callback(String.valueOf(code), ejsView.getEjsWebView()).applyNativeError(url, msg);

        if (Uri.decode(url).equals(ejsView.getEJSBean().pageUrl) || Uri.decode(url).equals(ejsView.getEJSBean().pageUrl + "/")) {
            if (ejsView instanceof Epth5NavStyleView) {

                Epth5NavStyleView epth5View = (Epth5NavStyleView) ejsView;
                epth5View.showLoadFailure();

            }
            else {

                PageHost host = ejsView.getPageControl();

                if (null != host && null != host.getSearchController()) {
                    host.getSearchController().showStatus(3);
                }
                showLoading(false);

            }
        }

        cancelTimers();

    }

    /**
     * Every SSL error cancels the request; no certificate error is ever proceeded past.
     */
    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * Drives the progress animation: each message carries -1 in arg1 and calls advanceProgress,
     * which may queue the next tick. It is bound to the looper of the thread that creates this
     * client.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            advanceProgress(msg.arg1);
        }
    };

    /**
     * Returns the live list rather than a copy, so callers see later additions and clears.
     */
    @Override
    public List<String> getPageHistory() {
        return history;
    }

    /**
     * Acts only when the ejs_show_card_loading string is "1", a card view exists and the page
     * control is present. Otherwise both showing and hiding do nothing.
     */
    private void showLoading(boolean isDisplay) {
        if (context != null && Boolean.valueOf("1".equals(context.getResources()
                .getString(R.string.ejs_show_card_loading))) && ejsView.getCardView() != null
                && this.ejsView.getPageControl() != null) {
            if (this.loadingView == null) {
                // Created once and added to the centre of the llContent view, which must be a
                // RelativeLayout, at 37 by 36 dp; it starts out gone.
                this.loadingView = new ImageView(context);
                this.loadingView.setImageResource(R.drawable.frm_loading_first);
                this.loadingView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil
                        .dpToPx(context, 37.0f), DensityUtil.dpToPx(context, 36.0f));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                RelativeLayout layout = (RelativeLayout) this.ejsView.getPageControl().findView(R.id.llContent);
                layout.addView(this.loadingView, layoutParams);
            }

            // The frm_loading_first image is cast to an AnimationDrawable, and its frame animation
            // is started or stopped together with the view's visibility.
            AnimationDrawable frameAnimation = (AnimationDrawable) this.loadingView.getDrawable();
            if (this.loadingView != null && frameAnimation != null) {
                if (isDisplay) {
                    this.loadingView.setVisibility(View.VISIBLE);
                    frameAnimation.start();
                }
                else {
                    frameAnimation.stop();
                    this.loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 记录页面内的锚点（#）切换：与最后一项去掉#后相同时才加入history。
     */
    private void pushHistory(String url) {
        // Does nothing when history is empty, the URL is empty or blank, or it repeats the last
        // entry. For example, after .../a.html, .../a.html#s1 is added but .../b.html#s1 is not.
        if (null != history && history.size() > 0 && !TextUtils.isEmpty(url) && !Constants.GET_BLANK_URL.equals(url)) {

            if (TextUtils.equals(url, history.get(history.size() - 1))) {
                return;
            }

            // 去掉#之后与最后一项一致时才添加
            if (TextUtils.equals(stripFragment(url), stripFragment(history.get(history.size() - 1)))) {
                history.add(url);
            }

        }
    }

    private void addHistoryIfNew(String url) {
        if (!TextUtils.isEmpty(url) && !Constants.GET_BLANK_URL.equals(url) && !(!TextUtils.isEmpty(oauthRestUrl) && url
                .startsWith(oauthRestUrl)) && !url.contains(";jsessionid=")) {
            if (history.isEmpty() || !stripPathParams(url).startsWith(stripPathParams(history.get(history.size() - 1)))) {

                // token 模式下去掉参数后与上一个url一致则不添加
                if (!TextUtils.equals("token", commonInfoProvider.getOsVersion()) || history.size() <= 0 ||
                        !stripQuery(url).startsWith(stripQuery(history.get(history.size() - 1)))
                ) {
                    history.add(url);
                }
            }
        }
    }

    /**
     * Pages that can go back show the bar, unless the entry before the current one contains
     * /mobileoauth2login. There applet pages follow their style (INVISIBLE when it is hidden) and
     * others show the nav bar. On a first page only applet toolbars change: they are hidden when
     * the style is hidden or the toolbar is disabled.
     */
    protected void updateNavBar() {

        if (ejsView != null) {

            if (ejsView.getEjsWebView().canGoBack() && !(history.size() > 1 && history.get(history.size() - 2)
                    .contains("/mobileoauth2login"))) {// 第一页不显示toolbar，中间页面显示toolbar
                if (ejsView instanceof AppletFragment) {
                    AppletFragment f = (AppletFragment) ejsView;
                    NavStyleConfig config = f.getPageController().getAppletsBean().navStyleConfig;

                    if (config != null && TextUtils.equals(config.getNavigationBarToolBarStyle(), "hidden")) {
                        f.getToolbarView().setVisibility(View.INVISIBLE);
                    }
                    else {
                        f.getToolbarView().setVisibility(View.VISIBLE);
                    }
                }
                else {

                    if (ejsView.getPageControl() != null) {

                        if (ejsView.getPageControl().getNbController() != null) {

                            ejsView.getPageControl().getNbController().show();
                        }
                    }

                }

            }
            else {
                if (ejsView instanceof AppletFragment) {
                    AppletFragment f = (AppletFragment) ejsView;
                    NavStyleConfig config = f.getPageController().getAppletsBean().navStyleConfig;
                    if (config != null && TextUtils.equals(config.getNavigationBarToolBarStyle(), "hidden")) {
                        f.getToolbarView().setVisibility(View.INVISIBLE);
                    }
                    if (!f.isToolbarEnabled()) {
                        f.getToolbarView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Animates the bar independently of real progress. A -1 tick or a value not above the bar adds
     * 2 below 90, then 1 per tick up to 96, where ticks stop. A higher real value adds 3 when it
     * is below 95, and 100 or more resets the bar and hides it. For example, from 88 the ticks go
     * 90, 91 ... 96 and then halt until 100 arrives.
     */
    private void advanceProgress(final int progress) {

        // Card pages have no progress bar animation, so ticks stop here.
        if (ejsView.getCardView() != null) {
            return;
        }

        final ProgressBar progressBar = ejsView.getProgressBar();
        int curProgress = progressBar.getProgress();
        if (progress == -1 || progress <= curProgress) {
            if (curProgress >= 90 && curProgress <= 95) {
                progressBar.setProgress(++curProgress);
            }
            else if (curProgress >= 90) {
                return;
            }
            else {
                progressBar.setProgress(curProgress += 2);
            }
            // Each further tick is queued 100 ms later with arg1 -1 and comes back through
            // progressHandler.
            Message msg = progressHandler.obtainMessage();
            msg.arg1 = -1;
            progressHandler.sendMessageDelayed(msg, 100);
        }
        else if (progress >= 100) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
        else {
            if (progress < 95) {
                progressBar.setProgress(curProgress += 3);
            }
            Message msg = progressHandler.obtainMessage();
            msg.arg1 = -1;
            progressHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Cancels any earlier timeout first, so only one is pending. If neither finish nor error comes
     * within timeoutMs, the host goes back, status 2 is shown, the bar is completed and the blank
     * page is loaded on the main thread. The view must be a WebView for the cast to work, and
     * errors from the stream are ignored.
     */
    private void startProgressLoad(final View view) {
        cancelTimers();

        //超时后显示错误状态并加载空白页
        Disposable disposable = Observable.just(0)
                .delay(timeoutMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    PageHost host = ejsView.getPageControl();
                    if (host != null) {
                        host.onBack();
                        host.getSearchController().showStatus(2);
                    }
                    advanceProgress(100);
                    ((WebView) view).loadUrl(Constants.GET_BLANK_URL);

                    showLoading(false);
                }, throwable -> {
                });

        disposables.add(disposable);
    }

    /**
     * Removes the pending timeout and any timer; ticks already queued in progressHandler are left
     * alone.
     */
    private void cancelTimers() {

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }

        disposables.clear();
    }

    /**
     * Acts only in cookie mode with a non-empty URL. It writes JSESSIONID and sid cookies from the
     * app info's jsessionid for this URL, with the path wrapped in slashes, and persists them.
     * Every "authorize" in the URL also gets the id, and &sid=ID is appended. For example, path
     * rest gives ;Path=/rest/, and .../authorize?x=1 becomes
     * .../authorize;jsessionid=ID?x=1&sid=ID.
     */
    private String appendSessionCookie(String url) {
        if (TextUtils.isEmpty(url) || !TextUtils.equals("cookie", commonInfoProvider.getOsVersion())) {
            return url;
        }

        // Before Lollipop, the CookieSyncManager instance has to exist before CookieManager is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        String jsessionId = commonInfoProvider.getAppInfo().optString("jsessionid");

        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);

        String path = ConfigStorage.INSTANCE.getString("oauth-rest-path");

        if (TextUtils.isEmpty(path)) {
            jsessionCookie = "JSESSIONID=" + jsessionId;
            sidCookie = "sid=" + jsessionId;
        }
        else {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            if (!path.endsWith("/")) {
                path += "/";
            }
            jsessionCookie = "JSESSIONID=" + jsessionId + ";Path=" + path;
            sidCookie = "sid=" + jsessionId + ";Path=" + path;
        }
        manager.setCookie(url, jsessionCookie);
        manager.setCookie(url, sidCookie);

        // flush persists the cookies on Lollipop and later; older versions sync through
        // CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.flush();
        }
        else {
            CookieSyncManager.createInstance(AppContext.getApplication());
            CookieSyncManager.getInstance().sync();
        }

        if (url.contains("authorize")) {
            url = url.replace("authorize", "authorize;jsessionid=" + jsessionId) + "&sid=" + jsessionId;
        }

        return url;

    }

    /**
     * A failure to close is only printed, so callbacks in finally blocks never throw.
     */
    private void closePipe(PipedOutputStream out) {
        try {
            out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a ;segment that comes before the query, so /a;jsessionid=1?x=2 becomes /a?x=2. The
     * URL comes back unchanged if it lacks either ';' or '?', or if ';' comes after '?'; an index
     * of 0 counts as missing.
     */
    private String stripPathParams(String url) {

        int semicolonIndex = url.contains(";") ? url.indexOf(";") : 0;
        int queryIndex = url.contains("?") ? url.indexOf("?") : 0;

        if (semicolonIndex == 0 || queryIndex == 0 || semicolonIndex >= queryIndex) {
            return url;
        }

        return url.substring(0, semicolonIndex) + url.substring(queryIndex, url.length());
    }

    /**
     * Cuts at the first '#', so /a#s becomes /a; a null or empty URL is returned as is.
     */
    protected String stripFragment(String url) {

        if (!TextUtils.isEmpty(url)) {

            return url.contains("#") ? url.substring(0, url.indexOf("#")) : url;
        }

        return url;
    }

    //去除参数
    private String stripQuery(String url) {

        // Cuts at the first '?', so /a?x=1 becomes /a; without a '?', or with one at index 0, the
        // URL is unchanged.
        int queryIndex = url.contains("?") ? url.indexOf("?") : 0;

        return queryIndex != 0 ? url.substring(0, queryIndex) : url;
    }
}
