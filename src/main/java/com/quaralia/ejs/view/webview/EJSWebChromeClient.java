/*
 * Chrome client that sends browser-side events to the page host. File chooser, permission, alert
 * and confirm events are first offered to an optional service provider, then handled here with
 * dialogs or the chrome callback. JavaScript prompts carry bridge calls. Long arguments stored
 * earlier are rebuilt from memory or persisted storage, then passed to the host's JS bridge, whose
 * return value answers the prompt. Full-screen video goes into a container over the nav bar view.
 * While it shows, the nav bar root is hidden and landscape is forced.
 */
package com.quaralia.ejs.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.cache.ParamCache;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.service.IEJSWebChromeClientServiceProvider;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class EJSWebChromeClient extends WebChromeClient {

    private final PageHost pageControl;
    /**
     * Visibility of the nav bar root, saved on entering full screen and restored on exit.
     */
    protected int savedVisibility = View.GONE;
    protected FrameLayout customViewContainer;
    protected View customView;
    private CustomViewCallback customViewCallback;
    /**
     * Static, so it reflects the latest show or hide from any instance.
     */
    public static boolean customViewShowing = false;
    private WebViewCallback webViewCallback;
    /**
     * Created lazily by the first long-string prompt, then reused for background cleanup.
     */
    private TaskExecutor taskRunner;
    private final IEJSWebChromeClientServiceProvider serviceProvider;

    public EJSWebChromeClient(WebViewCallback callback) {
        // May be null when no provider is registered. Every use below checks for null first.
        serviceProvider = ServiceLocator.findService(IEJSWebChromeClientServiceProvider.class);
        webViewCallback = callback;
        // The page control is read once here, so the callback must already have a page host.
        pageControl = callback.getEjsPageHost().getPageControl();
    }

    // 处理文件选择器
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // If the provider takes the request, it owns filePathCallback. Returning true either way
        // tells the WebView the app will answer that callback.
        if (serviceProvider != null && serviceProvider.interceptShowFileChooser(webView, filePathCallback, fileChooserParams, webViewCallback.getChromeCallback())) {
            return true;
        }
        webViewCallback.getChromeCallback().openFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (serviceProvider != null && serviceProvider.interceptPermissionRequest(request)) {
            return;
        }
        // Falls back to the default handling, which denies the request.
        super.onPermissionRequest(request);
    }

    // 进度回调（监听页面加载进度）
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        webViewCallback.onProgress(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The dialog shows the origin. Allow grants and Deny refuses, and neither is remembered
        // (third argument false).
        DialogUtils.showDialog(pageControl.getActivity(), null, origin + " 请求获取您的位置信息", false,
                "允许", "拒绝",
                (dialog, which) -> callback.invoke(origin, true, false),
                (dialog, which) -> callback.invoke(origin, false, false));
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    // 标题接收
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title such as "index.html#/home" is reported as an empty string. Other titles pass
        // through unchanged.
        webViewCallback.onTitleReceived(view.getUrl(), title.startsWith("index.html#")?"":title);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // js调用原生：先还原超长参数，再交给jsbridge处理
        message = resolveStorageRequest(message);
        // The copy is needed because the lambda below may capture only effectively final
        // variables.
        String finalMessage = message;
        LogFacade.warn(() -> "jsbridge:onjsprompt:" + finalMessage);
        // Without a loader control there is no bridge to call. The page is sent to the blank URL
        // and the prompt is confirmed with no value.
        if (webViewCallback.getEjsPageHost().getWebloaderControl() != null) {
            String returnValue = webViewCallback.getEjsPageHost().getWebloaderControl().getJsBridgeAuth().callJava(webViewCallback.getEjsPageHost(), message);
            result.confirm(returnValue);
        } else {
            webViewCallback.getEjsPageHost().getEjsWebView().loadUrl(EJSWebPageController.blankUrl);
            result.confirm();
        }
        // Returning true means the WebView shows no prompt dialog of its own.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (serviceProvider != null && serviceProvider.interceptJsAlert(result)) {
            return true;
        }
        // The page's script waits until result is confirmed or cancelled, so each button resolves
        // it.
        DialogUtils.showDialog(view.getContext(), null, message, false, "确定", "取消",
                (dialog, which) -> confirmAlert(result, dialog, which),
                (dialog, which) -> cancelAlert(result, dialog, which));
        return true;
    }

    private static void confirmAlert(JsResult result, DialogInterface dialog, int which) {
        result.confirm();
    }

    private static void cancelAlert(JsResult result, DialogInterface dialog, int which) {
        result.cancel();
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (serviceProvider != null && serviceProvider.interceptJsConfirm(result)) {
            return true;
        }
        DialogUtils.showDialog(view.getContext(), null, message, false,
                "确定", "取消",
                (dialog, which) -> confirmConfirm(result, dialog, which),
                (dialog, which) -> cancelConfirm(result, dialog, which));
        return true;
    }

    private static void confirmConfirm(JsResult result, DialogInterface dialog, int which) {
        result.confirm();
    }

    private static void cancelConfirm(JsResult result, DialogInterface dialog, int which) {
        result.cancel();
    }

    /**
     * Rebuilds a bridge message whose argument was too long to pass directly. Messages without the
     * long-string prefix, and any that throw while parsing, are returned unchanged.
     */
    private String resolveStorageRequest(String message) {
        if (message.startsWith("EpointJSBridge://veryLongString")) {
            // Skips "veryLongString?" (15 characters) to reach the JSON. For example,
            // "...veryLongString?{"storageKey":["k1","k2"]}" leaves {"storageKey":["k1","k2"]}.
            String param = message.substring(message.indexOf("veryLongString?") + 15);
            try {
                Type type = new TypeToken<Map<String, List<String>>>() {
                }.getType();
                Map<String, List<String>> query = new Gson().fromJson(param, type);
                // Without a storageKey entry, the original message is returned after the try
                // block.
                if (query.containsKey("storageKey")) {
                    StringBuilder sb = new StringBuilder();
                    List<String> storageKeys = query.get("storageKey");
                    if (storageKeys != null) {
                        // Chunks are taken from the in-memory map in key order and removed, so
                        // each chunk is used once. Missing keys are skipped.
                        for (String key : storageKeys) {
                            String value = StorageApi.longCacheMap.remove(key);
                            if (value != null) {
                                sb.append(value);
                            }
                        }
                        // Persisted storage is read only when memory gave nothing. Epth5 pages use
                        // the applet's ParamCache; other pages use ConfigStorage with keys
                        // prefixed by "ejs_".
                        if (sb.toString().isEmpty()) {
                            for (String storageKey : storageKeys) {
                                String data;
                                if (isEpth5Page()) {
                                    Epth5Bean bean = currentEpth5Bean();
                                    data = ParamCache.getInstance(bean.getAppid(), bean.isDebug()).getString(storageKey);
                                } else {
                                    data = ConfigStorage.INSTANCE.getString("ejs_" + storageKey);
                                }
                                if (data != null) {
                                    sb.append(data);
                                }
                            }
                        }
                    }
                    if (taskRunner == null) {
                        taskRunner = new TaskExecutor();
                    }
                    // Persisted entries for these keys are deleted on a background task, whichever
                    // source supplied the value.
                    taskRunner.execute(() -> removeStorageEntries(storageKeys), null);
                    // The rebuilt string replaces the message. If the key list is null or yields
                    // nothing, the result is an empty string, not the original message.
                    return sb.toString();
                }
            } catch (Exception ignore) {
            }
        }
        return message;
    }

    /**
     * Runs on the task executor. The null return only fills the task's result.
     */
    private Object removeStorageEntries(List<String> storageKeys) throws Exception {
        if (isEpth5Page()) {
            Epth5Bean bean = currentEpth5Bean();
            for (String key : storageKeys) {
                ParamCache.getInstance(bean.getAppid(), bean.isDebug()).remove(key);
            }
        } else {
            for (String key : storageKeys) {
                ConfigStorage.INSTANCE.remove("ejs_" + key);
            }
        }
        return null;
    }

    private Epth5Bean currentEpth5Bean() {
        // A page counts as Epth5 when the hosting activity carries an applet bean.
        return AppletManager.getBeanFromActivity(pageControl.getActivity());
    }

    private boolean isEpth5Page() {
        return currentEpth5Bean() != null;
    }


    //显示并进入全屏模式
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        customViewShowing = true;
        // The container is created once and added over the nav bar view, filling it. After that it
        // is only shown and hidden.
        if (customViewContainer == null) {
            View v = pageControl.getNavBarView();
            if (v instanceof ViewGroup) {
                customViewContainer = new FrameLayout(v.getContext());
                ((ViewGroup) v).addView(customViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        // Only one custom view is allowed at a time. A second request is dismissed at once through
        // its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customView.setVisibility(View.VISIBLE);
        customViewCallback = callback;
        customViewContainer.addView(customView);
        customViewContainer.setVisibility(View.VISIBLE);
        customViewContainer.bringToFront();

        // Hide the content view.
        Context context = customViewContainer.getContext();
        if (pageControl != null && pageControl.getNbController() != null) {
            View v = pageControl.getNbController().getRootView();
            if (v != null) {
                // Saved so the hide step restores the nav bar root's earlier visibility, not just
                // VISIBLE.
                savedVisibility = v.getVisibility();
                v.setVisibility(View.GONE);
            }
        }

        // 全屏时切换为横屏
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //隐藏退出全屏
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        customViewShowing = false;
        // With no view showing there is nothing to undo, but the flag above is still cleared.
        if (customView == null) {
            return;
        }
        customView.setVisibility(View.GONE);
        // Remove the custom view.
        customViewContainer.removeView(customView);
        customView = null;
        // Hide the custom view container.
        customViewContainer.setVisibility(View.GONE);
        // A failing callback is ignored so the nav bar visibility and orientation are still
        // restored.
        try {
            customViewCallback.onCustomViewHidden();
        } catch (Exception ignored) {
        }

        // Show the content view.
        Context context = customViewContainer.getContext();
        if (pageControl != null && pageControl.getNbController() != null) {
            View v = pageControl.getNbController().getRootView();
            if (v != null) {
                v.setVisibility(savedVisibility);
            }
        }

        // 退出全屏时恢复竖屏
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
