/*
 * Exposes token, user and session operations to web pages through callMethod. Most operations send
 * a method map to another plugin through PluginRouter.dispatch and turn the plugin's reply into
 * callback success or failure. getUserAuthCode uses an RxJava request instead. commonInfoProvider
 * is looked up once at construction and supplies permission checks, user data, and the
 * offline-mode flag that gates the auth codes and logout.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.Observable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.net.AuthRequests;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理与另一侧对齐即可
 */
public class AuthApi implements IBridgeImpl {

    /**
     * api name
     */
    public static String RegisterName = "auth";

    private final ICommonInfoProvider commonInfoProvider;


    /**
     * The provider is looked up once here and reused by every call.
     */
    public AuthApi() {
        commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    }

    /**
     * 直接获取token 不需要刷新的
     *
     * @param pageHost     宿主
     * @param webView      页面
     * @param params       参数
     * @param callback 结果回调
     */
    public void getToken(EJSPageHost pageHost, EJSWebView webView, JSONObject params, Callback callback) {
        // Asks the sso plugin for its latest token without any refresh and returns it to the page
        // as access_token.
        Map<String, String> map = new HashMap<>(1);
        map.put("method", "getLatestToken");
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sso.provider.localOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject ret) {
                // A null reply fails with an empty message. A reply lacking access_token throws
                // inside the try and is routed to onFailure with the exception message.
                if (ret != null) {
                    try {
                        Map<String, Object> returnMap = new HashMap<>();
                        returnMap.put("access_token", ret.get("access_token").getAsString());
                        callback.applySuccess(returnMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.onFailure(-1, e.getMessage(), ret);
                    }
                } else {
                    this.onFailure(-1, "", null);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.applyFail(message);
            }
        });
    }


    /**
     * 刷新token
     *
     * @param pageHost     宿主
     * @param webView      页面
     * @param params       参数
     * @param callback 结果回调
     */
    public void refreshToken(EJSPageHost pageHost, EJSWebView webView, JSONObject params, Callback callback) {
        // The page keys isAutoLogout and isForce default to "1" and are forwarded under lowercase
        // keys.
        String isautologout = params.optString("isAutoLogout", "1");
        String isforce = params.optString("isForce", "1");

        // Without the sso permission, the call fails immediately with a fixed message and no
        // request is made.
        if (commonInfoProvider.hasPermission("sso")) {

            Map<String, String> map = new HashMap<>();
            map.put("method", "refreshToken");
            map.put("isautologout", isautologout);
            map.put("isforce", isforce);

            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sso.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject ret) {
                    Map<String, Object> returnMap = new HashMap<>();
                    // The reply body is ignored. The returned token is whatever access_token the
                    // app info holds once the refresh has answered, or an empty string if it holds
                    // none.
                    returnMap.put("access_token", commonInfoProvider.getAppInfo().optString("access_token"));

                    callback.applySuccess(returnMap);
                }

                @Override
                public void onFailure(int code, String message, JsonObject data) {
                    callback.applyFail(message);
                }
            });


        } else {
            callback.applyFail("sso组件未启用");
        }
    }

    /**
     * 获取用户信息
     *
     * @param pageHost     宿主
     * @param webView      页面
     * @param params       参数
     * @param callback 结果回调
     */
    public void getUserInfo(EJSPageHost pageHost, EJSWebView webView, JSONObject params, Callback callback) {
        Map<String, Object> returnMap = new HashMap<>();

        // Copies only the whitelisted keys from the extra user JSON and drops all others. For
        // example, extra data with userguid u1 and x 2 returns only userguid u1; whitelisted keys
        // that are absent are simply left out.
        JSONObject userJson = commonInfoProvider.getExtraJson();
        JSONObject newJson = new JSONObject();
        Iterator<String> iterator = userJson.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            switch (key) {
                case "userguid":
                case "displayname":
                case "photourl":
                case "previewurl":
                case "oaversion":
                case "ouguid":
                case "baseouguid":
                case "ouname":
                case "baseouname":
                case "sequenceid":
                case "ccworksequenceid":
                case "loginid":
                case "complexpassword":
                case "usersignpicture":
                case "forcemodifypwd":
                    try {
                        newJson.put(key, userJson.opt(key));

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;

            }
        }
        // userInfo is delivered as a JSON string, not as a nested object, and success is reported
        // even when no key matched.
        returnMap.put("userInfo", newJson.toString());
        callback.applySuccess(returnMap);

    }

    /**
     * 获取用户登录临时Code
     *
     * @param pageHost     宿主
     * @param webView      页面
     * @param params       参数
     * @param callback 结果回调
     */
    public void getAuthCode(EJSPageHost pageHost, EJSWebView webView, JSONObject params, final Callback callback) {
        // Runs only when isOfflineMode returns true; otherwise it fails with a fixed message and
        // never contacts the sm plugin.
        if (commonInfoProvider.isOfflineMode()) {
            JSONObject jsonObject = commonInfoProvider.getExtraJson();
            String loginId = jsonObject.optString("loginid");
            String tokenKey = System.currentTimeMillis() + "";
            String exportKey = UUID.randomUUID().toString();
            // The plaintext is loginid, current millis and a random UUID joined by &, for example
            // user1&1000&<uuid>. A missing loginid leaves the first part empty.
            String plainText = loginId + "&" + tokenKey + "&" + exportKey;
            Map<String, String> settings = new HashMap<>();
            settings.put("method", "encryptSM2");
            settings.put("plaintext", plainText);
            Pair<String, String> compatibleKeyPair = getConfiguredSMKey();
            // The configured public key is sent only when one was decrypted and is non-empty;
            // otherwise the request carries no pubk.
            if (compatibleKeyPair != null && !TextUtils.isEmpty(compatibleKeyPair.first)) {
                settings.put("pubk", compatibleKeyPair.first);
            }

            PluginRouter.getInstance().dispatch(webView.getContext(), "sm.provider.operation", settings, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject ret) {
                    // The value under the result key of the reply is returned to the page as
                    // authCode.
                    String result = ret.get("result").getAsString();
                    Map<String, Object> returnMap = new HashMap<>();
                    returnMap.put("authCode", result);

                    callback.applySuccess(returnMap);

                }

                @Override
                public void onFailure(int code, String message, JsonObject data) {
                    callback.applyFail(message);

                }
            });
        } else {
            callback.applyFail("未登录");
        }

    }

    /**
     * 获取用户临时授权Code
     *
     * @param pageHost     宿主
     * @param webView      页面
     * @param params       参数
     * @param callback 结果回调
     */
    public void getUserAuthCode(EJSPageHost pageHost, EJSWebView webView, JSONObject params, final Callback callback) {
        // Also runs only when isOfflineMode returns true. The appkey from the page, which is empty
        // if absent, is passed to AuthRequests.getUserAuthCode.
        if (commonInfoProvider.isOfflineMode()) {
            String appkey = params.optString("appkey");
            Observable<BaseData<Map<String, Object>>> rxObservable = AuthRequests.getUserAuthCode(appkey);
            // A null Observable from AuthRequests fails immediately with a fixed message.
            if (null != rxObservable) {
                rxObservable.compose(LoadingTransformers.createTransformer())
                        .subscribe(new BaseObserver<Map<String, Object>>() {
                            @Override
                            protected void onSuccess(Map<String, Object> data) {
                                // The server's data map is passed back to the page unchanged.
                                handleUserAuthCodeMap(data);
                            }

                            @Override
                            protected void onError(int code, String message, JsonObject data) {
                                callback.applyFail(message);

                            }

                            protected void handleUserAuthCodeMap(Map<String, Object> returnMap) {
                                callback.applySuccess(returnMap);
                            }
                        });
            } else {
                callback.applyFail("获取失败");
            }

        } else {
            callback.applyFail("未登录");
        }
    }

    /**
     * Reads the stored compatibility parameters, decrypts them through the security provider, and
     * returns the public and private values from the resulting JSON. Returns null when nothing is
     * stored or when decryption or parsing throws. Fields missing from the JSON become empty
     * strings.
     */
    public static Pair<String, String> getConfiguredSMKey() {
        final String encodedSMParams = ConfigStorage.INSTANCE.getString("isv_compatibility_params");

        if (!TextUtils.isEmpty(encodedSMParams)) {
            try {
                // 密钥数据占位
                int[] nums = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                StringBuilder key = new StringBuilder();
                // Each entry of nums, offset by 94, becomes one character of the key. That key and
                // the second string are then passed together as the decrypt parameters.
                for (int temp : nums) {
                    key.append((char) (94 + temp));
                }

                String params = ServiceLocator.requireService(ISecurityProvider.class).decrypt(encodedSMParams, new SecurityParam(1, new String[]{key.toString(), "AES_IV_PLACEHOLDER"}));
                JSONObject json = new JSONObject(params);

                return new Pair<String, String>(json.optString("public"), json.optString("private"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void logoutUserWithAlert(EJSPageHost pageHost, EJSWebView webView, JSONObject params, Callback callback) {
        String title = params.optString("title");
        String message = params.optString("message");
        Activity activity = pageHost.getPageControl().getActivity();

        if (commonInfoProvider.isOfflineMode()) {
            // The dialog is shown only in offline mode. Confirming it logs out and clears that
            // flag.
            DialogUtils.showConfirm(activity, title, message, false, (dialog, which) -> {
                AppManager.getInstance().logout();
                commonInfoProvider.setOfflineMode(false);
            });
        }
        // Success is returned at once, before the user answers and even when no dialog was shown.
        callback.applySuccess("success");
    }

    public void logout(EJSPageHost pageHost, EJSWebView webView, JSONObject params, Callback callback) {
        // Performs the same logout as the alert variant but without confirmation. Outside offline
        // mode it does nothing, yet it still reports success.
        if (commonInfoProvider.isOfflineMode()) {
            AppManager.getInstance().logout();
            commonInfoProvider.setOfflineMode(false);
        }
        callback.applySuccess("success");
    }

    @Override
    public void callMethod(String methodName, EJSPageHost pageHost, EJSWebView webView, JSONObject params, Callback callback) {
        // Names not listed here are ignored without any callback.
        switch (methodName) {
            case "refreshToken":
                refreshToken(pageHost, webView, params, callback);
                break;
            case "getToken":
                getToken(pageHost, webView, params, callback);
                break;
            case "getUserInfo":
                getUserInfo(pageHost, webView, params, callback);
                break;
            case "getAuthCode":
                getAuthCode(pageHost, webView, params, callback);
                break;
            case "getUserAuthCode":
                getUserAuthCode(pageHost, webView, params, callback);
                break;
            case "logoutUserWithAlert":
                logoutUserWithAlert(pageHost, webView, params, callback);
                break;
            case "logout":
                logout(pageHost, webView, params, callback);
                break;
        }

    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // The same seven names that callMethod routes, listed in a different order.
        ArrayList<String> methods = new ArrayList<>();
        methods.add("getToken");
        methods.add("refreshToken");
        methods.add("getUserInfo");
        methods.add("getAuthCode");
        methods.add("getUserAuthCode");
        methods.add("logoutUserWithAlert");
        methods.add("logout");
        return methods;
    }
}
