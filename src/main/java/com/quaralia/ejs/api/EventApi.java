/*
 * Bridges the "event" JavaScript namespace to native page state and authorization. callMethod
 * routes each call by name. The event methods record, query and remove page parameters or delegate
 * to CallbackRegistry; location events also start or cancel a LocationManager2 task keyed by login
 * id and app id. config authorizes the page in stages: first a server-issued signature checked
 * through the SM plugin, then a client-supplied ticket checked locally, and on success it
 * registers extra bridge classes. config sets webView.appid, so location events on plain web views
 * need config to have run first.
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.CallbackRegistry;
import com.quaralia.ejs.control.LocationManager2;
import com.quaralia.ejs.control.PageEventDispatcher;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.view.AppletBridgeContext;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.net.AuthRequests;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each bridge call receives the page host, its web view, the JSON arguments and a Callback used to
 * report success or failure to the page.
 */
public class EventApi implements IBridgeImpl {
    /**
     * Resolved once when the class loads; it supplies "loginid" from the extra JSON, which keys
     * location tasks per user.
     */
    private final static ICommonInfoProvider sCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    public static String RegisterName = "event";

    /**
     * Always stores key→port as a page parameter once both are non-empty. It reports success only
     * when the key was pending; otherwise the page hears nothing unless the location request
     * fails.
     */
    public static void registerEvent(EJSPageHost host, EJSWebView wbview, JSONObject data, Callback api) {
        String port = data.optString("port");
        String key = data.optString("key");
        // An empty key or port fails with a localized request-error string and stores nothing.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(port)) {
            api.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            if (TextUtils.equals(key, "OnClickBack") || TextUtils.equals(key, "OnClickNbBack")) {
                // The back-button keys switch off native back handling on the UI thread, so the
                // page handles back itself; the activity must be a FrmBaseActivity or the cast
                // throws.
                host.getPageControl().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((FrmBaseActivity) host.getPageControl().getActivity()).pageControl.setBackEnabled(false);
                    }
                });
            } else if (TextUtils.equals(key, "onLocationChange")) {
                String appid = "";
                PageEventDispatcher dispatcher;
                // Applet hosts take their app id from AppletManager; plain web views use the app
                // key stored by config.
                if (host instanceof AppletBridgeContext) {
                    appid = AppletManager.getAppidFromView(host);
                    dispatcher = host.getWebloaderControl().jsEventDispatcher;
                } else {
                    if (TextUtils.isEmpty(wbview.appid)) {
                        api.applyFail("请先调用 ejs.config 并传递 appkey");
                        // Returning here skips the pending check and the page-parameter store
                        // below, so onLocationChange is not registered.
                        return;
                    }
                    appid = wbview.appid;
                    dispatcher = host.getWebloaderControl().jsEventDispatcher;
                }
                String loginId = sCommonInfoProvider.getExtraJson().optString("loginid");
                // The location task is bound to the page's jsEventDispatcher. A success re-stores
                // key→port, and a failure reports the manager's message.
                LocationManager2.getInstance().requestLocation(loginId, appid, dispatcher, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        onAuthenticated((String) response);
                    }

                    public void onAuthenticated(String response) {
                        host.getWebloaderControl().putPageParam(key, port);
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        api.applyFail(msg);
                    }
                });
            }
            // Success is reported only for a key waiting in pendingEvents. Removing it means a
            // second registration of the same key is not acknowledged again.
            if (host.getWebloaderControl().pendingEvents.contains(key)) {
                api.applySuccess();
                host.getWebloaderControl().pendingEvents.remove(key);
            }
            host.getWebloaderControl().putPageParam(key, port);
        }
    }

    /**
     * Cancels the matching location task for onLocationChange, then always removes the page
     * parameter and reports success, even for a key that was never registered.
     */
    public void unRegisterEvent(EJSPageHost host, EJSWebView wbview, JSONObject data, Callback api) {
        String key = data.optString("key");
        if (TextUtils.equals(key, "onLocationChange")) {
            String appid = "";
            if (host instanceof AppletBridgeContext) {
                appid = AppletManager.getAppidFromView(host);
            } else {
                // Without an app id from config, no location task can be identified, so the call
                // fails and the page parameter is kept.
                if (TextUtils.isEmpty(wbview.appid)) {
                    api.applyFail("请先调用 ejs.config 并传递 appkey");
                    return;
                }
                appid = wbview.appid;
            }
            String loginId = sCommonInfoProvider.getExtraJson().optString("loginid");
            LocationManager2.getInstance().cancelLocationTask(loginId, appid);
        }
        host.getWebloaderControl().removePageParam(key);
        api.applySuccess();
    }

    /**
     * Only the two DOM lifecycle keys have an effect, and api is never invoked, so the page gets
     * no reply from this call.
     */
    public void dispatchEventToNative(EJSPageHost host, EJSWebView wbview, JSONObject data, Callback api) {
        String key = data.optString("key");
        if ("DOMContentLoaded".equals(key)) {
            host.getWebloaderControl().setDomContentLoaded(true);
        } else if ("DOMContentUnLoaded".equals(key)) {
            host.getWebloaderControl().onDomContentUnloaded();
        }
    }

    public void isRegisterEvent(EJSPageHost host, EJSWebView wbview, JSONObject data, Callback api) {
        Map<String, Object> result = new HashMap<>();
        String key = data.optString("key");
        // Reported as 1 or 0 rather than a boolean, based only on whether a page parameter exists
        // for the key.
        result.put("isRegister", host.getWebloaderControl().hasPageParam(key) ? 1 : 0);
        api.applySuccess(result);
    }

    /**
     * on, once, emit and off all hand the key string to CallbackRegistry together with the host;
     * emit also passes the full data object.
     */
    public void on(EJSPageHost host, EJSWebView webView, JSONObject data, Callback api) {
        CallbackRegistry.register(host, data.optString("key"), api);
    }

    public void once(EJSPageHost host, EJSWebView webView, JSONObject data, Callback api) {
        CallbackRegistry.registerOnce(host, data.optString("key"), api);
    }

    public void emit(EJSPageHost host, EJSWebView webView, JSONObject data, Callback api) {
        CallbackRegistry.fireCallbacks(host, data.optString("key"), data, api);
    }

    public void off(EJSPageHost host, EJSWebView webView, JSONObject data, Callback api) {
        CallbackRegistry.unregister(host, data.optString("key"), api);
    }

    /**
     * Records the page URL as the registration URL and stores the app key on the web view before
     * any check, so location events can use it even when authorization later fails.
     */
    public void config(EJSPageHost host, EJSWebView webView, JSONObject data, Callback api) {
        String url = webView.getUrl();
        JSBridgeAuth jsBridgeAuth = host.getWebloaderControl().getJsBridgeAuth();
        jsBridgeAuth.setRegisterUrl(url);
        // "appKey" wins over "appkey"; if both are absent the result is an empty string.
        final String appkey = data.optString("appKey", data.optString("appkey"));
        final String domain = JSBridgeAuth.getDomain(url);
        webView.appid = appkey;

        // jsApiList is kept for verifyAuthSuccess, which registers it only after authorization
        // passes.
        JSONArray customApis = data.optJSONArray("jsApiList");
        if (jsBridgeAuth.isAuthEnable() == false) {//非强制鉴权走原鉴权方式
            verifyAuthSuccess(jsBridgeAuth, customApis, api);
            return;
        }
        EJSBean ejsBean = new EJSBean(url);
        if (jsBridgeAuth.isAuthEnableAndIsSysDomain(ejsBean) == true) {//系统域名直接通过
            verifyAuthSuccess(jsBridgeAuth, customApis, api);
            return;
        }
        // 没有配置appkey或domain时鉴权失败
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(domain)) {
            api.applyFail("鉴权失败(参数不规范)");
            return;
        }
        //先走新鉴权
        AuthRequests.getSignature(appkey, domain).compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object t) {
                        verifyResponse((JsonObject) t);
                    }

                    @Override
                    protected void onError(int code, String errorMsg, JsonObject errorData) {
                        oldAuthAPI(host, data, jsBridgeAuth, appkey, webView, api);
                    }

                    // The signature, nonce and timestamp come from the server response, not from
                    // the page's arguments.
                    protected void verifyResponse(JsonObject responseData) {
                        if (responseData != null) {
                            String signature = responseData.has("signature") ? responseData.get("signature").getAsString() : "";
                            String noncestr = responseData.has("noncestr") ? responseData.get("noncestr").getAsString() : "";
                            String timestamp = responseData.has("timestamp") ? responseData.get("timestamp").getAsString() : "";
                            if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp)) {//没有返回 走老鉴权
                                oldAuthAPI(host, data, jsBridgeAuth, appkey, webView, api);
                                return;
                            }
                            String accessToken = ServiceLocator.requireService(ICommonInfoProvider.class).getAppInfo().optString("access_token");
                            // Fields are joined with '&' in a fixed order; for token t, timestamp
                            // 1, appkey k, nonce n and domain d the text is "t&1&k&n&d".
                            String plainText = accessToken + "&" + timestamp + "&" + appkey + "&" + noncestr + "&" + domain;
                            Map<String, String> sm2Data = new HashMap<>();
                            sm2Data.put("method", "verifySignSM2");
                            sm2Data.put("plaintext", plainText);
                            sm2Data.put("sign", signature);
                            // The SM plugin is asked to run "verifySignSM2" on the plaintext and
                            // signature. Its reply is read as a JsonObject with a "result" field.
                            PluginRouter.getInstance().dispatch(webView.getContext(), "sm.provider.operation", sm2Data, new ResponseCallback() {
                                @Override
                                public void onResponse(Object result) {
                                    handleSmResult((JsonObject) result);
                                }

                                public void handleSmResult(JsonObject result) {
                                    if (TextUtils.equals(result.get("result").getAsString(), "1")) {//验签成功
                                        verifyAuthSuccess(jsBridgeAuth, customApis, api);
                                    } else {//再走原鉴权
                                        oldAuthAPI(host, data, jsBridgeAuth, appkey, webView, api);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg, JsonObject failData) {
                                    oldAuthAPI(host, data, jsBridgeAuth, appkey, webView, api);
                                }
                            });
                            return;
                        }
                        oldAuthAPI(host, data, jsBridgeAuth, appkey, webView, api);
                    }
                });
    }

    /**
     * Second-stage check using the ticket fields from the page's own config arguments, with
     * camelCase names preferred over lowercase ones.
     */
    private void oldAuthAPI(EJSPageHost host, JSONObject data, JSBridgeAuth jsBridgeAuth, String appkey, EJSWebView webView, Callback api) {
        JSONArray customApis = data.optJSONArray("jsApiList");
        String timestamp = data.optString("timestamp");
        String noncestr = data.optString("nonceStr", data.optString("noncestr"));
        String signature = data.optString("signature");
        String ticketcode = data.optString("ticketCode", data.optString("ticketcode"));

        // The ticket is checked only while the bridge is not yet authorized and enforcement is on.
        // An already-authorized bridge just re-registers the API list and succeeds.
        if (!jsBridgeAuth.isAuthSuccess() && jsBridgeAuth.isAuthEnable() == true) {
            doOldAuth(webView.getContext(), appkey, timestamp, noncestr, signature, ticketcode, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    verifyAuthSuccess(jsBridgeAuth, customApis, api);
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    api.applyFail(msg);
                }
            });
        } else {
            verifyAuthSuccess(jsBridgeAuth, customApis, api);
        }
    }

    /**
     * Decrypts the ticket through the SM plugin, rebuilds the signed string from it, and reports
     * through callback. onResponse(null) means valid; onFailure carries a reason with code 0.
     */
    private void doOldAuth(Context context, String appkey, String timestamp, String noncestr, String signature, String ticketcode, ResponseCallback callback) {
        // All four fields are required; an empty one fails before any plugin call.
        if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(ticketcode)) {
            callback.onFailure(0, "鉴权失败(参数不规范)", null);
            return;
        }
        Map<String, String> sm2Data = new HashMap<>();
        sm2Data.put("method", "decryptSM2");
        sm2Data.put("ciphertext", ticketcode);
        // 配置了国密私钥时使用该私钥解密
        Pair<String, String> keyPair = AuthApi.getConfiguredSMKey();
        if (keyPair != null && !TextUtils.isEmpty(keyPair.second)) {
            sm2Data.put("prik", keyPair.second);
        }
        PluginRouter.getInstance().dispatch(context, "sm.provider.operation", sm2Data, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                handleDecryptResult((JsonObject) result);
            }

            public void handleDecryptResult(JsonObject result) {
                // The decrypted text is treated as a query string by prefixing a dummy URL. For
                // "expiredTime=500&jsTicket=j", expiredTime is "500" and jsTicket is "j".
                Uri uri = Uri.parse("http://?" + result.get("result").getAsString());
                String expiredTime = uri.getQueryParameter("expiredTime");
                String jsTicket = uri.getQueryParameter("jsTicket");
                // The key order and lowercase names must match what the page signed. For example:
                // "appkey=k&jsticket=j&noncestr=n&timestamp=1".
                String str = "appkey=" + appkey + "&" + "jsticket=" + jsTicket + "&" + "noncestr=" + noncestr + "&" + "timestamp=" + timestamp;
                // 验证签名
                String dataSign = signTicket(str);
                // signTicket returns "" when the algorithm is unavailable, and signature was
                // checked non-empty above, so that case fails here.
                if (TextUtils.equals(dataSign, signature)) {
                    // 验证有效期
                    long currentTime = System.currentTimeMillis();
                    // expiredTime is compared with System.currentTimeMillis(), so it is read as
                    // epoch milliseconds. The ticket stays valid up to and including that instant.
                    if (currentTime <= Long.parseLong(expiredTime)) {
                        callback.onResponse(null);
                    } else {
                        callback.onFailure(0, "鉴权失败(ticket过期)", null);
                    }
                } else {
                    callback.onFailure(0, "鉴权失败(签名验证失败)", null);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // The plugin's code is dropped and its message, if any, is appended in
                // parentheses.
                callback.onFailure(0, "鉴权失败" + (TextUtils.isEmpty(msg) ? "" : "(" + msg + ")"), null);
            }
        });
    }

    /**
     * Marks the bridge authorized before registering the custom APIs. The null check lets callers
     * skip reporting to the page.
     */
    private void verifyAuthSuccess(JSBridgeAuth jsBridgeAuth, JSONArray customApis, Callback api) {
        jsBridgeAuth.setAuthSuccess(true);
        registerCustomeAPI(customApis, jsBridgeAuth);
        if (api != null) {
            api.applySuccess();
        }
    }

    /**
     * Each array element is an object mapping a bridge name to a class name. Non-object elements
     * are skipped.
     */
    private void registerCustomeAPI(JSONArray customApis, JSBridgeAuth jsBridgeAuth) {
        if (customApis != null) {
            for (int i = 0; i < customApis.length(); i++) {
                JSONObject temp = customApis.optJSONObject(i);
                if (temp == null) {
                    continue;
                }
                Iterator<String> keys = temp.keys();
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        // The class is loaded without running its static initializers. It is
                        // registered only if it implements IBridgeImpl.
                        Class clazz = Class.forName(temp.getString(key), false, EventApi.class.getClassLoader());
                        if (IBridgeImpl.class.isAssignableFrom(clazz)) {
                            jsBridgeAuth.register(key, clazz);
                        }
                    } catch (Exception e) {
                        // A failure on one entry is logged and the loop goes on, so the remaining
                        // names still register.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the lowercase hex digest of the string's bytes in the platform default charset, or
     * "" if the digest is unavailable.
     */
    private String signTicket(String ticket) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(ticket.getBytes());
            return HashUtil.bytesToHex(digest.digest()).toLowerCase();
        } catch (NoSuchAlgorithmException ex) {
            return "";
        }
    }

    @Override
    public void callMethod(String methodName, EJSPageHost host, EJSWebView webView, JSONObject data, Callback api) {
        // Unknown method names fall through silently, and api is not called. The names handled
        // here match those in provideMethodNames.
        switch (methodName) {
            case "config":
                this.config(host, webView, data, api);
                break;
            case "registerEvent":
                this.registerEvent(host, webView, data, api);
                break;
            case "unRegisterEvent":
                this.unRegisterEvent(host, webView, data, api);
                break;
            case "dispatchEventToNative":
                this.dispatchEventToNative(host, webView, data, api);
                break;
            case "isRegisterEvent":
                this.isRegisterEvent(host, webView, data, api);
                break;
            case "on":
                this.on(host, webView, data, api);
                break;
            case "once":
                this.once(host, webView, data, api);
                break;
            case "emit":
                this.emit(host, webView, data, api);
                break;
            case "off":
                this.off(host, webView, data, api);
                break;
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // The nine names this bridge answers to; keep this list in step with the switch in
        // callMethod.
        ArrayList<String> names = new ArrayList<>();
        names.add("registerEvent");
        names.add("unRegisterEvent");
        names.add("dispatchEventToNative");
        names.add("isRegisterEvent");
        names.add("config");
        names.add("on");
        names.add("once");
        names.add("emit");
        names.add("off");
        return names;
    }
}
