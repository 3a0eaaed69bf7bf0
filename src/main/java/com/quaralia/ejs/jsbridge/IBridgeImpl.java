package com.quaralia.ejs.jsbridge;

import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One JS API module ("ui", "storage", ...): the bridge hands it each call by method name.
 */
public interface IBridgeImpl {

    void callMethod(String methodName, EJSPageHost host, EJSWebView webView, JSONObject params, Callback callback);

    /**
     * Every method name callMethod answers.
     */
    ArrayList<String> provideMethodNames();
}
