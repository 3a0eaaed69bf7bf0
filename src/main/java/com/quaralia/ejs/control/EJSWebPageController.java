/*
 * Controls one page shown in a WebView inside an EJSPageHost. The constructor wires a shared
 * callback object into the view and chrome clients and binds the host's retry button. loadPage
 * fills user placeholders into the URL, adds default parameters, and loads it. Host lifecycle
 * calls and activity or permission results are turned into JS events through PageEventDispatcher,
 * which fires each event only when the page registered a callback for it. Flags for created,
 * resumed and DOM-loaded state let created and resume events fire later, once the page is ready.
 * destroy releases both web views and location tasks.
 */
package com.quaralia.ejs.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import kotlin.Unit;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.device.PhotoPicker;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.resource.ResourceManager;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.api.AudioApi;
import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.api.DeviceApi;
import com.quaralia.ejs.api.EventApi;
import com.quaralia.ejs.api.IOApi;
import com.quaralia.ejs.api.MiniH5Api;
import com.quaralia.ejs.api.NavigatorApi;
import com.quaralia.ejs.api.PageApi;
import com.quaralia.ejs.api.RuntimeApi;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.api.StreamApi;
import com.quaralia.ejs.api.UIApi;
import com.quaralia.ejs.api.UtilApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.h5applets.page.AppletsPageController;
import com.quaralia.ejs.h5applets.view.AppletFragment;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebChromeClient;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ejs.view.webview.EJSWebViewClient;
import com.quaralia.ejs.view.webview.WebViewCallback;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.scan.ScanLauncher;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.segbar.ActionBarSeg;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EJS页面控制器
 */
public class EJSWebPageController
        implements DownloadListener, ActionBarSeg.OnSegSelectListener {

    //权限验证授权
    protected JSBridgeAuth jsBridgeAuth;
    //权限设置
    public int permissionRequest = -1;

    /**
     * Resolved once per controller; supplies the user extra JSON (loginid, userguid and similar)
     * used by buildPageUrl and destroy, plus the permission checks that pick a QR login module.
     */
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    protected EJSPageHost pageHost;
    public EJSBean ejsBean;
    public EJSWebView webView;
    /**
     * Built in the constructor over this controller's webView and pageParams; every fire call
     * below is guarded by its hasCallback check for the matching event name.
     */
    public PageEventDispatcher jsEventDispatcher;
    /**
     * Filled through putPageParam and emptied through removePageParam; the same map instance is
     * handed to the dispatcher at construction.
     */
    protected HashMap<String, String> pageParams = new HashMap<>();
    public HashMap<String, Object> pageData = new HashMap<>();
    /**
     * Created in the constructor and exposed by getCallbackHolder; onActivityResult uses it to
     * compress the photo for requestCodePickImage results.
     */
    protected PhotoPicker pendingCallback;

    public boolean initialized = false;
    protected boolean visible = false;
    /**
     * pageCreated and pageResumed are only ever set to true in this class, so once they are set,
     * dispatchPageCreated and dispatchPageResume can fire again from setVisible or
     * setDomContentLoaded.
     */
    protected boolean pageCreated = false;
    protected boolean pageResumed = false;
    protected boolean domContentLoaded = false;
    /**
     * Holds names of init or start events that arrived before the page had a matching callback;
     * onDomContentUnloaded clears it.
     */
    public HashSet<String> pendingEvents = new HashSet<>();

    //WebView Client
    public WebViewCallback webViewCallbacks;

    /**
     * These request codes are static and not final, so assigning one changes how onActivityResult
     * matches results for every controller.
     */
    @Deprecated
    public static int legacyRequestCode = 4112;
    public static int requestCodePickImage = 4114;
    public static int requestCodePickFile = 4115;
    public static int requestCodePermission = 4116;
    public static int requestCodeChoosePic = 4117;


    /**
     * Fields are assigned before the dispatcher and web clients are created because both read
     * webView and pageHost.
     */
    public EJSWebPageController(final EJSPageHost pageHost, final EJSBean ejsBean, EJSWebView webView) {
        this.pageHost = pageHost;
        this.ejsBean = ejsBean;
        this.webView = webView;
        this.jsEventDispatcher = new PageEventDispatcher(webView, this.pageParams);
        this.pendingCallback = new PhotoPicker();
        this.jsBridgeAuth = new JSBridgeAuth();
        this.initWebClients();

        //绑定重试按钮点击事件
        pageHost.getPageControl().getSearchController().setOnRetryListener(v -> onRetry(v));
    }

    //重试,重新加载页面
    private void onRetry(View v) {
        // A retry reruns the full loadPage checks, so with still no network the status view is
        // shown again.
        loadPage();
    }

    //注册默认支持的JS对象
    public static void registerDefaultApis() {
        // Maps each JS-facing name to its API class; thirteen default APIs are registered here.
        JSBridge.register(AuthApi.RegisterName, AuthApi.class);
        JSBridge.register(DeviceApi.RegisterName, DeviceApi.class);
        JSBridge.register(EventApi.RegisterName, EventApi.class);
        JSBridge.register(NavigatorApi.RegisterName, NavigatorApi.class);
        JSBridge.register(PageApi.RegisterName, PageApi.class);
        JSBridge.register(RuntimeApi.RegisterName, RuntimeApi.class);
        JSBridge.register(StreamApi.RegisterName, StreamApi.class);
        JSBridge.register(UIApi.RegisterName, UIApi.class);
        JSBridge.register(UtilApi.RegisterName, UtilApi.class);
        JSBridge.register(StorageApi.RegisterName, StorageApi.class);
        JSBridge.register(AudioApi.RegisterName, AudioApi.class);
        JSBridge.register(IOApi.RegisterName, IOApi.class);
        JSBridge.register(MiniH5Api.RegisterName, MiniH5Api.class);
    }

    /**
     * Copies every entry of JSBridge.extraApiClazzMap into the bridge with raw casts; a null or
     * empty map registers nothing.
     */
    public static void registerExtraApis() {
        if (JSBridge.extraApiClazzMap != null && !JSBridge.extraApiClazzMap.isEmpty()) {
            for (Map.Entry entry
                    : JSBridge.extraApiClazzMap.entrySet()) {
                JSBridge.register((String) entry.getKey(), (Class) entry.getValue());
            }
        }
    }

    private void initWebClients() {
        // One callback object is shared by the view client and the chrome client, so both report
        // into the same handler; this controller also handles downloads.
        this.webViewCallbacks = new EjsWebViewClient(pageHost);
        this.webView.setWebViewClient(new EJSWebViewClient(webViewCallbacks));
        this.webView.setWebChromeClient(new EJSWebChromeClient(webViewCallbacks));
        this.webView.setDownloadListener(this);
    }

    //加载网页
    public void loadPage() {
        // A null bean or URL sets an error subtitle and finishes the activity. A URL that is not
        // network, file or asset shows the error page instead. Only network URLs are blocked when
        // the network check fails, so file and asset pages still load offline.
        if (ejsBean != null && ejsBean.pageUrl != null) {
            if (URLUtil.isNetworkUrl(ejsBean.pageUrl)
                    || URLUtil.isFileUrl(ejsBean.pageUrl)
                    || URLUtil.isAssetUrl(ejsBean.pageUrl)
            ) {
                //网络异常
                if (DeviceUtil.getNetworkType(webView.getContext()) == -1
                        && URLUtil.isNetworkUrl(ejsBean.pageUrl)
                ) {
                    pageHost.getPageControl().getSearchController().showStatus(0);
                    return;
                }

                // Placeholders are filled and default parameters added before non-ASCII characters
                // are encoded, so substituted names are encoded as well.
                String loadUrl = StringUtil.encodeNonAscii(buildPageUrl(ejsBean.pageUrl));

                webView.loadUrl(loadUrl);

                //处理epth5
                if (loadUrl.contains("showh5detailfromappkey")) {
                    // Takes the text after the marker up to the next '&'; for example
                    // "...?showh5detailfromappkey=abc&x=1" gives split[1] "abc&x=1" and appKey
                    // "abc", which is then stored.
                    String[] split = loadUrl.split("showh5detailfromappkey=");
                    String appKey = split[1];
                    if (split[1].contains("&")) {
                        appKey = split[1].split("&")[0];
                    }
                    // An empty key is not stored, so the value saved earlier stays in
                    // ConfigStorage.
                    if (!TextUtils.isEmpty(appKey) && !TextUtils.equals(appKey, "")) {
                        ConfigStorage.INSTANCE.putString("showh5detailfromappkey", appKey);
                    }
                    pageHost.loadEpth5Menu();
                    pageHost.getEpth5NavRightView().getMoreIv().setVisibility(View.VISIBLE);
                } else {
                    // Pages without the marker hide the more icon whenever the host has that nav
                    // view.
                    if (pageHost.getEpth5NavRightView() != null) {
                        pageHost.getEpth5NavRightView().getMoreIv().setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                //非网页地址,提示页面错误
                showErrorPage(ejsBean.pageUrl);
            }
        } else {

            //页面数据异常,提示页面错误
            pageHost.getPageControl().setSubtitle(
                    pageHost.getPageControl().getContext().getString(R.string.status_data_error));
            // The subtitle is set first so the error text is shown while the host activity
            // finishes.
            pageHost.getPageControl().getActivity().finish();
        }

    }

    /**
     * True when the page is shown inside another screen (a card or a tab) rather than in its own
     * web loader.
     */
    public boolean isEmbedded() {
        // A card view on the host, or any host activity other than EJSWebLoader, counts as
        // embedded.
        return pageHost.getCardView() != null || !(pageHost.getPageControl().getActivity() instanceof EJSWebLoader);
    }

    public JSBridgeAuth getJsBridgeAuth() {
        return jsBridgeAuth;
    }

    /**
     * The page reports DOMContentLoaded: events it registered late (page created/resumed) are
     * delivered now.
     */
    public void setDomContentLoaded(boolean loaded) {
        // Each dispatch still needs its own flag and a registered callback, so calling this with
        // true before onCreated fires no created event.
        domContentLoaded = loaded;
        if (loaded) {
            dispatchPageCreated();
            dispatchPageResume();
        }
    }

    /**
     * The page is unloading: events kept for it no longer apply.
     */
    public void onDomContentUnloaded() {
        // Dropping pendingEvents here keeps init or start events recorded for the unloaded
        // document from applying to the next one.
        domContentLoaded = false;
        pendingEvents.clear();
    }

    public void setPermissionRequest(int permissionRequest) {
        this.permissionRequest = permissionRequest;
    }

    public void putPageParam(String key, String value) {
        // A value that parses to an integer from 0 to 0xFFFF under key "OnPageResult" is stored
        // with itself as key: ("OnPageResult", "4112") puts "4112"→"4112". A non-numeric value
        // parses to -1 and is stored under its own key, so ("OnPageResult", "abc") puts
        // "OnPageResult"→"abc".
        int legacyRequestCode = StringUtil.toIntWithDefault(value, -1);
        if (legacyRequestCode >= 0x10000 || legacyRequestCode < 0) {
            pageParams.put(key, value);
        } else {
            if ("OnPageResult".equals(key)) {
                pageParams.put(value, value);
            } else {
                pageParams.put(key, value);
            }
        }
    }

    public void removePageParam(String key) {
        pageParams.remove(key);
    }

    public boolean hasPageParam(String key) {
        return pageParams.containsKey(key);
    }

    public PhotoPicker getCallbackHolder() {
        return pendingCallback;
    }

    /**
     * Becoming visible re-runs the created dispatch, which fires again whenever onCreated has run
     * and the callback exists.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        dispatchPageCreated();
    }

    public void finishPage() {
        // An EJSWebLoader activity is closed with forceFinish; any other activity gets a plain
        // finish.
        Activity activity = pageHost.getPageControl().getActivity();
        if (activity instanceof EJSWebLoader) {
            ((EJSWebLoader) activity).forceFinish();
        } else {
            activity.finish();
        }
    }


    public void onCreated() {
        pageCreated = true;
        dispatchPageCreated();
    }

    /**
     * There is no guard against repeats, so onCreated, setVisible and setDomContentLoaded(true)
     * can each fire OnPageCreated again.
     */
    protected void dispatchPageCreated() {
        if (pageCreated && jsEventDispatcher.hasCallback("OnPageCreated")) {
            jsEventDispatcher.firePageCreated();
        }
    }

    /**
     * The WebView is resumed before the JS event so the page is running when OnPageResume is
     * delivered.
     */
    public void onPageResume() {
        pageResumed = true;
        webView.onResume();
        dispatchPageResume();
    }

    protected void dispatchPageResume() {
        if (pageResumed && jsEventDispatcher.hasCallback("OnPageResume")) {
            jsEventDispatcher.firePageResume();
        }
    }

    /**
     * With no OnPageInit callback yet, the event name is recorded in pendingEvents instead of
     * being dropped; onPageStart does the same for OnPageStart.
     */
    public void onPageInit() {
        if (jsEventDispatcher.hasCallback("OnPageInit")) {
            jsEventDispatcher.firePageInit();
        } else {
            pendingEvents.add("OnPageInit");
        }
    }

    public void onPageStart() {
        if (jsEventDispatcher.hasCallback("OnPageStart")) {
            jsEventDispatcher.firePageStart();
        } else {
            pendingEvents.add("OnPageStart");
        }
    }

    /**
     * The JS pause event is sent before webView.onPause.
     */
    public void onPagePause() {
        if (jsEventDispatcher.hasCallback("OnPagePause")) {
            jsEventDispatcher.firePagePause();
        }
        webView.onPause();
    }

    /**
     * Returns true only when the page registered OnPageDestroy and it was fired.
     */
    public boolean onPageDestroy() {
        boolean hasCallback = jsEventDispatcher.hasCallback("OnPageDestroy");
        if (hasCallback) {
            jsEventDispatcher.firePageDestroy();
        }
        return hasCallback;
    }

    /**
     * Releases shared resources and the bridge authorization first, then reads loginid and the app
     * id. The app id must be read before webView is set to null, because the non-applet branch
     * reads webView.appid. Both this controller's view and the host's view are released, then the
     * chrome callback is told the page is destroyed.
     */
    public void destroy() {
        ResourceManager.getInstance().release();
        jsBridgeAuth.unRegister();
        jsBridgeAuth = null;
        String loginId = commonInfoProvider.getExtraJson().optString("loginid");
        String appId;
        if (this instanceof AppletsPageController) {
            appId = ((AppletsPageController) this).appletsBean.getAppid();
        } else {
            appId = webView.appid;
        }
        if (webView != null) {
            releaseWebView(webView);
            webView = null;
        }
        if (webViewCallbacks.getEjsPageHost().getEjsWebView() != null) {
            releaseWebView(webViewCallbacks.getEjsPageHost().getEjsWebView());
        }
        if (this.webViewCallbacks != null) {
            this.webViewCallbacks.getChromeCallback().onPageDestroy();
            this.webViewCallbacks = null;
        }
        // Location tasks are keyed by login id and app id and are cleared only when an app id is
        // known.
        if (!TextUtils.isEmpty(appId)) {
            LocationManager2.getInstance().clearLocationTask(loginId, appId);
        }
    }

    //刷新
    public boolean onPullRefresh() {
        // Returns whether the page handles pull-to-refresh through its OnPullRefresh callback.
        boolean hasCallback = jsEventDispatcher.hasCallback("OnPullRefresh");
        if (hasCallback) {
            jsEventDispatcher.firePullRefresh();
        }
        return hasCallback;
    }

    //页面返回
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //返回成功
        if (resultCode == Activity.RESULT_OK) {
            //页面返回数据
            final Map<String, Object> resultData = new HashMap<>();
            // Only RESULT_OK results produce JS events, each carrying resultCode plus
            // branch-specific data. Every result, successful or not, is still forwarded to the
            // chrome callback at the end.
            resultData.put("resultCode", resultCode);

            if (requestCode == ScanCaptureActivity.REQUEST_CODE) {
                // The original intent is passed on so onScanResult can read its needResult flag
                // after the scan completes.
                ScanLauncher.INSTANCE.startScan(true, null, result -> onScanResult(data, resultData, result));
            } else if ((requestCode == 0xE9 || requestCode == 0x29A)
                    && this.jsEventDispatcher.hasCallback("OnChoosePic")) {
                //多图片选择回调OnChoosePic
                //1.处理返回值
                List<String> stringArrayListExtra = null;
                // The "SELECTED_PHOTOS" list is sent as resultData; with no intent or no list, an
                // empty string is sent instead.
                if (data != null) {
                    stringArrayListExtra = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                //2.向JS返回处理的图片
                resultData.put("resultData", stringArrayListExtra != null ? stringArrayListExtra : "");
                this.jsEventDispatcher.fireChoosePic(resultData);
            } else if (requestCode == requestCodeChoosePic
                    && this.jsEventDispatcher.hasCallback("OnChoosePic")) {
                //1.处理返回数据
                List<?> stringArrayListExtra = null;
                if (data != null) {
                    // Paths come from the Matisse picker result; missing data sends an empty
                    // string, as in the branch above.
                    stringArrayListExtra = com.zhihu.matisse.Matisse.obtainPathResult(data);
                }

                //2.向JS返回处理的图片
                resultData.put("resultData", stringArrayListExtra != null ? stringArrayListExtra : "");
                this.jsEventDispatcher.fireChoosePic(resultData);
            } else if (requestCode == requestCodePickImage
                    && this.jsEventDispatcher.hasCallback("OnChoosePic")) {
                PhotoPicker callback = pendingCallback;
                if (callback != null) {
                    // Compression finishes asynchronously; the event fires from the callback with
                    // the same resultData map.
                    callback.compressCurrentPhoto(result -> {
                        resultData.put("resultData", result);
                        this.jsEventDispatcher.fireChoosePic(resultData);
                    });
                }
            } else if (requestCode == requestCodePickFile
                    && this.jsEventDispatcher.hasCallback("OnChooseFile")) {
                //判断是文件还是多个文件
                String zhelu = "";
                // A bracketed result is split into several paths: '["/a.txt","/b.txt"]' becomes
                // '/a.txt","/b.txt' after substring(2, length - 2), which splits on '","' into
                // "/a.txt" and "/b.txt". Anything else is sent as a single string.
                if (data != null) {
                    zhelu = FileProviderConfig.getPathFromResult(pageHost.getPageControl().getContext(), data);
                }
                List<String> files = new ArrayList<>();
                if (zhelu.startsWith("[") && zhelu.endsWith("]")) {
                    String substring = zhelu.substring(2, zhelu.length() - 2);
                    String[] aFiles = substring.split("\",\"");
                    files.addAll(Arrays.asList(aFiles));
                    resultData.put("resultData", files);
                } else {
                    resultData.put("resultData", zhelu);
                }
                this.jsEventDispatcher.fireChooseFile(resultData);
            } else if (requestCode != 8193
                    && requestCode != 8194
                    && requestCode != 8195
                    && requestCode != 8196
                    && requestCode != 12289) {
                // Every extra is read with getStringExtra, so extras that are not strings arrive
                // as null. String extras that look like JSON are parsed into objects.
                if (data != null && data.getExtras() != null) {
                    for (String key : data.getExtras().keySet()) {
                        Object value = parseJsonParam(data.getStringExtra(key));
                        resultData.put(key, value);
                    }
                }
                // The dispatcher receives the request code with the data, so the page can tell
                // which request returned.
                this.jsEventDispatcher.fireCodeResult(requestCode, resultData);

            }
        }
        // The chrome callback also sees this result, including the cancelled ones skipped above.
        webViewCallbacks.getChromeCallback().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns Unit for the Kotlin callback. When the intent asked for a result, the scan text, or
     * "" when it is null, is sent to JS; otherwise the text goes through QR handling.
     */
    private Unit onScanResult(Intent data, Map<String, Object> resultData, String result) {
        //data 可能为null
        boolean isNeedResult = data != null && data.getBooleanExtra("ejs.util.scan#needResult", false);
        if (isNeedResult) {
            resultData.put("resultData", result == null ? "" : result);
            jsEventDispatcher.fireScanCode(resultData);
        } else {
            handleQrCodeResult(result);
        }
        return null;
    }

    /**
     * An empty result does nothing. When both permissions are held, "rongy" wins because it is
     * checked second. With no module, the text is opened as a page URL; otherwise a login request
     * goes to the module, and a failed login falls back to opening the URL.
     */
    public void handleQrCodeResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            //选择处理扫码登录的模块
            String module = null;
            if (commonInfoProvider.hasPermission("ccim")) {
                module = "ccim";
            }
            if (commonInfoProvider.hasPermission("rongy")) {
                module = "rongy";
            }
            //无可用模块,直接打开新页面
            if (TextUtils.isEmpty(module)) {
                Map<String, String> params = new HashMap<>();
                params.put("pageurl", result);
                openNewPage(params);
            } else {
                //执行账号登录
                Map<String, String> params = new HashMap<>();
                params.put("method", "goOtherClientLogin");
                params.put("qrcoderesult", result);
                PluginRouter.getInstance().dispatch(pageHost.getPageControl().getContext(), module, "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                    }

                    @Override
                    public void onFailure(int i, String s, JsonObject jsonObject) {
                        //登录失败时直接打开新页面
                        Map<String, String> newPageParams = new HashMap<>();
                        newPageParams.put("pageurl", result);
                        openNewPage(newPageParams);
                    }
                });
            }
        }
    }

    /**
     * The request is routed through PluginRouter; on failure, the message is shown as the host
     * subtitle.
     */
    protected void openNewPage(Map<String, String> parameter) {
        PageHost pageControl = pageHost.getPageControl();
        PluginRouter.getInstance().dispatch(pageControl.getContext(), "ejs.provider.openNewPage", parameter, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(final JsonObject data) {
            }

            @Override
            public void onFailure(final int code, final String message, final JsonObject ext) {
                pageControl.setSubtitle(message);
            }
        });
    }

    public void onRequestPermissionsResult(final int requestCode, String[] requestPermissions, int[] grantResults) {
        // The outcome comes from re-checking permissionRequest rather than from grantResults: "0"
        // granted, "1" when a rationale should be shown, "2" otherwise. An
        // IllegalArgumentException is printed, and no event fires in that case.
        if (requestCode == requestCodePermission) {
            try {
                final Map<String, Object> resultData = new HashMap<>();
                if (PermissionHelper.isGranted(pageHost.getPageControl().getContext(), permissionRequest)) {
                    resultData.put("resultData", "0");
                } else if (PermissionHelper.shouldShowRationale(pageHost.getPageControl().getActivity(), permissionRequest)) {
                    resultData.put("resultData", "1");
                } else {
                    resultData.put("resultData", "2");
                }
                this.jsEventDispatcher.fireRequestPermissions(resultData);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    //Implements ActionBarSeg.OnSegSelectListener
    @Override
    public void onSegSelected(int position) {
        // The selected segment index is sent to the page as "index".
        Map<String, Object> resultData = new HashMap<>();
        resultData.put("index", position);
        this.jsEventDispatcher.fireTitleChanged(resultData);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are handed to whichever app handles ACTION_VIEW for the URL.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        pageHost.getPageControl().getActivity().startActivity(intent);
    }

    protected String buildPageUrl(String pageUrl) {
        //url参数替换
        String tempUrl = pageUrl;
        // Each placeholder is filled from the provider; for example "p?u={loginid}" with loginid
        // "zs" becomes "p?u=zs". optString gives "" for missing keys. With no extra JSON,
        // placeholders stay as written but default parameters are still added.
        if (commonInfoProvider.getExtraJson() != null) {
            tempUrl = pageUrl.replace("{userguid}", commonInfoProvider.getExtraJson().optString("userguid"))
                    .replace("{username}", commonInfoProvider.getExtraJson().optString("displayname"))
                    .replace("{loginid}", commonInfoProvider.getExtraJson().optString("loginid"))
                    .replace("{ouname}", commonInfoProvider.getExtraJson().optString("ouname"))
                    .replace("{ouguid}", commonInfoProvider.getExtraJson().optString("ouguid"))
                    .replace("{headurl}", commonInfoProvider.getDeviceId());
        }

        //默认参数添加
        tempUrl = UrlParamHelper.getInstance().addDefaultParams(tempUrl);
        return tempUrl;
    }


    private Object parseJsonParam(String jsonString) {
        // A null input returns null.
        if (jsonString == null) {
            return jsonString;
        }
        // Only text starting with '{' or '[' is parsed. Malformed JSON such as "[1" is printed and
        // returned as the original string, and plain text such as "ok" is returned unchanged.
        Object obj = jsonString;
        try {
            if (jsonString.startsWith("{")) {
                obj = new JSONObject(jsonString);
            } else if (jsonString.startsWith("[")) {
                obj = new JSONArray(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    protected void showErrorPage(String url) {
        //地址作为文本显示,需转义
        String text = url != null ? TextUtils.htmlEncode(url) : null;
        webView.loadDataWithBaseURL(null, "<html><body><h2>" + text + "</h2></body></html>", "text/html", "utf-8", null);
    }

    /**
     * The page loaded into a released WebView; it is static and not final, so changing it affects
     * every controller.
     */
    public static String blankUrl = "about:blank";

    @SuppressWarnings("ConstantConditions")
    private void releaseWebView(WebView webView) {
        // The view is detached from its parent before JS is disabled and its history, content and
        // optional cache are cleared; the cache is cleared only when the enable_clear_cache
        // resource is "1".
        ViewParent viewParent = webView.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        //配置控制清理WebView数据缓存
        if (TextUtils.equals(AppContext.getApplication().getString(R.string.enable_clear_cache), "1")) {
            webView.clearCache(true);
        }


        // An AppletFragment host with retainPage set keeps its current content; every other host
        // loads the blank page.
        if (pageHost instanceof AppletFragment) {
            if (!((AppletFragment) pageHost).retainPage) {
                webView.loadUrl(blankUrl);
            }
        } else {
            webView.loadUrl(blankUrl);
        }
        webView.removeAllViews();
        webView.destroyDrawingCache();
    }

}
