/*
 * Subclass of UIApi whose select override has an empty body, so select requests do nothing and
 * never call the callback.
 */
package com.quaralia.ejs.api;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;

public class CustomUIApi extends UIApi {

    @Override
    public void select(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
    }
}
