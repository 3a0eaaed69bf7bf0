/*
 * Contract a page host implements so the chrome client can hand off file picking, receive the
 * activity results for it, and hear when the page is destroyed.
 */
package com.quaralia.ejs.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface EJSWebChromeCallback {

    //处理文件选择器
    void openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    //按类型选择文件
    void openFileChooserWithType(WebView webView, ValueCallback<Uri[]> filePathCallback, String acceptType, boolean capture);

    //onActivityResult 处理响应结果
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onPageDestroy();
}
