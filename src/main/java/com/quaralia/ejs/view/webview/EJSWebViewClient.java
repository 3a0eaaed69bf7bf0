/*
 * Web view client that forwards page lifecycle, history and error events to a WebViewCallback and
 * decides how requests and navigations are handled. Resource requests go to the callback first,
 * then to a shared cache interceptor. Navigations are offered to the first IWebClientService found
 * through ServiceLoader, when one claims the URL. Otherwise web-like schemes stay in the WebView
 * and other schemes launch as external intents. SSL errors go to that service when it claims them,
 * and to the callback otherwise.
 */
package com.quaralia.ejs.view.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.IWebClientService;
import com.quaralia.ejs.cache.CacheInterceptorHolder;

import java.util.ServiceLoader;

public class EJSWebViewClient extends WebViewClient {
    private WebViewCallback callback;
    private IWebClientService clientService;

    public EJSWebViewClient(WebViewCallback c) {
        callback = c;
        // Only the first registered implementation is used. With none, clientService stays null,
        // and each use below checks it.
        ServiceLoader<IWebClientService> serviceLoader = ServiceLoader.load(IWebClientService.class);
        if (serviceLoader != null && serviceLoader.iterator().hasNext()) {
            clientService = serviceLoader.iterator().next();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null from the callback means no override, so the cache interceptor is tried. A null
        // from both lets the WebView fetch the resource itself.
        WebResourceResponse response = callback.interceptRequest(view, url);
        if (response == null) {
            response = CacheInterceptorHolder.INSTANCE.interceptUrl(url);
        }
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Same order as the string overload. Only the cache step receives the whole request
        // object.
        WebResourceResponse response = callback.interceptRequest(view, request.getUrl().toString());
        if (response == null) {
            response = CacheInterceptorHolder.INSTANCE.interceptRequest(request);
        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For the older string overload, a service that claims the URL decides the result itself.
        if (clientService != null && clientService.shouldInterceptUrl(url)) {
            //处理定制的 scheme
            return clientService.shouldOverrideUrlLoading(view, url);
        } else {
            String newUrl = callback.shouldOverrideUrl(view, url);
            // A null or empty result from the callback returns false, so the WebView loads the URL
            // itself.
            if (TextUtils.isEmpty(newUrl)) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, newUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A null request or URL gets the default handling with no further checks.
        if (request == null) {
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            Uri u = request.getUrl() != null ? request.getUrl() : null;
            if (u == null) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            String url = u.toString();
            if (clientService != null && clientService.shouldInterceptUrl(url)) {
                //处理定制的 scheme
                return clientService.shouldInterceptRequest(view, request);
            }
            //http、https、file、native 开头的url交给WebView处理
            String scheme = u.getScheme();
            // Schemes are matched by prefix, so http, https, file, native, and any scheme starting
            // with those, stay in the WebView. Schemes such as "tel:" or "mailto:" go to an intent
            // instead.
            if (scheme != null && (scheme.startsWith("http") || scheme.startsWith("https") || scheme.startsWith("file") || scheme.startsWith("native"))) {
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
                }

            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStart(view, url, favicon);
    }

    /**
     * 页面加载完成
     *
     * @param view view
     * @param url  url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinish(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The request is not checked, so a failure in any resource, not only the main frame, is
        // reported.
        callback.onLoadError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        callback.onLoadError(view, failingUrl, errorCode, description);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // The HTTP status is passed as the error code, for example 404 with its reason phrase as
        // the message.
        callback.onLoadError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Whichever side receives the error must call proceed or cancel on handler. This client
        // calls neither itself.
        if (clientService != null && clientService.shouldOverrideSslError(view, handler, error)) {
            //处理https证书
            clientService.onReceivedSslError(view, handler, error);
        } else {
            callback.onSslError(view, handler, error);
        }
    }

    /**
     * 跳转历史修改监听
     *
     * @param isReload isReload
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Forwards every history change with its reload flag, so the page host can track back
        // navigation.
        callback.onHistoryUpdate(view, url, isReload);
    }
}
