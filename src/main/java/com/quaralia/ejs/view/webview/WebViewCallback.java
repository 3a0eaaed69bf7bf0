/*
 * Contract the web view and chrome clients use to report progress, load start and finish, titles,
 * history changes and errors to the page host. They also use it to ask for URL rewrites, request
 * interception, the chrome callback and the page host. A null from interceptRequest, or an empty
 * shouldOverrideUrl result, leaves default handling in place.
 */
package com.quaralia.ejs.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quaralia.ejs.view.EJSPageHost;

import java.util.List;

public interface WebViewCallback {
    void onProgress(WebView view, int newProgress);

    void onPageStart(WebView view, String url, Bitmap bitmap);

    void onPageFinish(WebView view, String url);

    List<String> getPageHistory();

    String shouldOverrideUrl(WebView view, String url);

    void onHistoryUpdate(WebView view, String url, boolean isReload);

    void onLoadError(WebView view, String url,
                     int errorCode, String message);

    void onSslError(WebView view, SslErrorHandler handler, SslError error);

    WebResourceResponse interceptRequest(WebView view, String url);

    EJSWebChromeCallback getChromeCallback();

    EJSPageHost getEjsPageHost();

    void onTitleReceived(String link, String title);
}
