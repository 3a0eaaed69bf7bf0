/*
 * Carries one call's answer back into the page by building JavaScript text and running it in the
 * WebView. apply(int, ...) wraps code, msg and result into a JSON message. apply(JSONObject) sends
 * that message either to the page's own function registered for the port in JSBridgeAuth or to the
 * bridge's common receiver inside a responseId envelope. send always runs evaluateJavascript on
 * the main thread and drops the script once the weakly held WebView is gone.
 */
package com.quaralia.ejs.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The answer to one bridge call (or one event registration): sends code, msg and result back to
 * the page under the port the page gave with its call.
 */
public class Callback {
    public static final String JS_RECEIVER = "EpointJSBridge._handleMessageFromNative";
    public static final String JS_NATIVE_ERROR = "EpointJSBridge._handleNativeError";

    /**
     * A shared handler posts scripts from background threads to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String port;
    /**
     * A weak reference keeps a pending callback from holding a closed page's WebView.
     */
    private final WeakReference<WebView> webViewRef;

    public Callback(String port, WebView webView) {
        this.port = port;
        this.webViewRef = new WeakReference<>(webView);
    }

    public String getPort() {
        return port;
    }

    public WebView getWebView() {
        return webViewRef.get();
    }

    public void applySuccess() {
        // An absent result becomes {} through toJson, so the page always gets an object.
        apply(1, "", null);
    }

    public void applySuccess(Object result) {
        apply(1, "", result);
    }

    public void applyFail(String msg) {
        apply(0, msg, null);
    }

    /**
     * code 1 is success, 0 failure; result is a Map, JSONObject, list or plain value.
     */
    public void apply(int code, String msg, Object result) {
        JSONObject message = new JSONObject();
        try {
            message.put("code", code);
            // A null msg is sent as "", so the page always reads a string.
            message.put("msg", msg == null ? "" : msg);
            // If toJson throws, code and msg are already in the message, and it is still sent
            // without a result.
            message.put("result", toJson(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        apply(message);
    }

    private static Object toJson(Object result) throws Exception {
        if (result == null) {
            return new JSONObject();
        }
        if (result instanceof JsonElement) {
            String json = result.toString();
            // Gson values go through their JSON text: arrays become JSONArray, objects become
            // JSONObject, and a primitive becomes its string, so the number 5 is sent as "5".
            return ((JsonElement) result).isJsonArray() ? new JSONArray(json)
                    : ((JsonElement) result).isJsonObject() ? new JSONObject(json) : ((JsonElement) result).getAsString();
        }
        // Maps, collections and other plain values are converted by JSONObject.wrap.
        return JSONObject.wrap(result);
    }

    /**
     * Sends a whole message (code, msg, result or other fields the page reads) to the port.
     */
    public void apply(JSONObject message) {
        // Both lookups use JSBridgeAuth's table: the callback function is stored under the port,
        // and the iframe id under the port plus "_iframeuuid".
        String callbackFunc = JSBridgeAuth.getPortCallBackFunc(port);
        String iframeUuid = JSBridgeAuth.getPortCallBackFunc(port + "_iframeuuid");
        // An empty value or the literal "null" counts as no function; with port "12" mapped to
        // onPay, the page runs onPay({...}).
        if (!TextUtils.isEmpty(callbackFunc) && !"null".equals(callbackFunc)) {
            send(callbackFunc + "(" + message + ")");
            return;
        }
        // Otherwise the page gets
        // EpointJSBridge._handleMessageFromNative({"responseId":"12","responseData":{...}}).
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("responseId", port);
            envelope.put("responseData", message);
            // The iframe id is added only when one is stored.
            if (!TextUtils.isEmpty(iframeUuid) && !"null".equals(iframeUuid)) {
                envelope.put("callbackIframeUUid", iframeUuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(JS_RECEIVER + "(" + envelope + ")");
    }

    /**
     * Tells the page that a load failed: the port carries the error code.
     */
    public void applyNativeError(String url, String msg) {
        JSONObject error = new JSONObject();
        try {
            // In a native error the port field holds the error code.
            error.put("code", port);
            error.put("url", url);
            error.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(JS_NATIVE_ERROR + "(" + error + ")");
    }

    private void send(String js) {
        Runnable run = () -> {
            WebView webView = webViewRef.get();
            if (webView != null) {
                webView.evaluateJavascript(js, null);
            }
        };
        // On the main thread the script runs at once, keeping its order with the caller's work;
        // from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            MAIN.post(run);
        }
    }
}
