/*
 * Deprecated bridge module that offers an empty list of method names and an empty callMethod, so
 * no request routed here does anything or answers its callback.
 */
package com.quaralia.ejs.api;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;

import org.json.JSONObject;

@Deprecated
public class CardApi implements IBridgeImpl {
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> api = new ArrayList<>();
        return api;
    }

    @Override
    public void callMethod(String methodName, EJSPageHost host, EJSWebView ejsWebView, JSONObject data, Callback callback) {
    }

}
