/*
 * Gives web pages key-value storage through the "storage" bridge: callMethod routes each method
 * name to a handler, and provideMethodNames lists the same twelve names. When AppletManager
 * resolves the page host to an applet bean, item calls use that applet's ParamCache, chosen by
 * appid and debug flag; otherwise they use ConfigStorage under keys prefixed "ejs_". Share-item
 * calls use the static SharedParamCache, which every applet sees. Platform-param reads can be
 * rewritten by a per-appid function kept in the static FUNS_MAP. Ten handlers run their work on a
 * TaskExecutor, and any exception thrown there reaches the page as applyFail with its message.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.callback.ResultCallback;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.core.util.text.JsonUtil;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.cache.ParamCache;
import com.quaralia.ejs.epth5.cache.SharedParamCache;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class StorageApi implements IBridgeImpl {
    /**
     * Public and not final, so any code can reassign it.
     */
    public static String RegisterName = "storage";

    /**
     * Static, so shared by every instance; setLongCache is the only writer here, and nothing in
     * this class reads it or removes entries.
     */
    public static final Map<String, String> longCacheMap = new HashMap<>();

    /**
     * Holds one transform per appid, applied to platform private values in getPlatformPrivateParam
     * and getPlatformParam; applets with no entry get raw cached values.
     */
    protected static final Map<String, Epth5PlatformParamTemplateFun> FUNS_MAP = new HashMap<>();

    /**
     * A second registration for the same appid replaces the first, because put overwrites.
     */
    public static void registerEpth5PlatformParamTemplateFun(String appid, Epth5PlatformParamTemplateFun fun) {
        FUNS_MAP.put(appid, fun);
    }

    /**
     * Drops the transforms of all appids at once, so later platform reads return values as cached.
     */
    public static void releaseEpth5PlatformParamTemplateFun() {
        FUNS_MAP.clear();
    }

    @Override
    public void callMethod(String name, EJSPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // An unknown name falls to the default branch and returns without calling the callback, so
        // the page gets no reply.
        switch (name) {
            case "getBusinessRestUrl":
                getBusinessRestUrl(host, webView, data, callback);
                break;
            case "getItem":
                getItem(host, webView, data, callback);
                break;
            case "setItem":
                setItem(host, webView, data, callback);
                break;
            case "removeItem":
                removeItem(host, webView, data, callback);
                break;
            case "clear":
                clear(host, webView, data, callback);
                break;
            case "setShareItem":
                setShareItem(host, webView, data, callback);
                break;
            case "getShareItem":
                getShareItem(host, webView, data, callback);
                break;
            case "removeShareItem":
                removeShareItem(host, webView, data, callback);
                break;
            case "getPlatformShareParam":
                getPlatformShareParam(host, webView, data, callback);
                break;
            case "getPlatformPrivateParam":
                getPlatformPrivateParam(host, webView, data, callback);
                break;
            case "getPlatformParam":
                getPlatformParam(host, webView, data, callback);
                break;
            case "setLongCache":
                setLongCache(host, webView, data, callback);
                break;
            default:
                break;
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // Must match the switch in callMethod; a name listed here with no case there would be
        // accepted and then silently do nothing.
        return new ArrayList<>(Arrays.asList(
                "getBusinessRestUrl",
                "getItem",
                "setItem",
                "removeItem",
                "clear",
                "setShareItem",
                "getShareItem",
                "removeShareItem",
                "getPlatformShareParam",
                "getPlatformPrivateParam",
                "getPlatformParam",
                "setLongCache"
        ));
    }

    /**
     * Runs synchronously and returns a single entry, "business-rest-url", filled from the user
     * name that the ICommonInfoProvider found through ServiceLocator reports.
     */
    public void getBusinessRestUrl(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback cb) {
        Map<String, Object> data = new HashMap<>();
        data.put("business-rest-url", ServiceLocator.requireService(ICommonInfoProvider.class).getUserName());
        cb.applySuccess(data);
    }

    /**
     * Reads the "key" array, where a missing array gives an empty key list and an empty result
     * map. In applet mode each key is tried in four stores: the applet's own cache, the applet's
     * platform values, the shared cache, then shared platform values, stopping at the first
     * non-empty value. For example, if "token" is empty in ParamCache but set through
     * setShareItem, the shared value is returned. Outside an applet, each key is read from
     * ConfigStorage as "ejs_" + key.
     */
    public void getItem(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback cb) {
        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonUtil.toStringArray(parms.optJSONArray("key"), new String[]{});
                Map<String, Object> data = new HashMap<>();
                Epth5Bean bean = AppletManager.getBeanFromView(host);
                if (bean != null) {
                    for (String key : keys) {
                        // Starting empty makes the first isEmpty check pass, so the lookup chain
                        // always begins with the applet cache.
                        String v = "";
                        ParamCache paramCache = ParamCache.getInstance(bean.getAppid(), bean.isDebug());
                        if (TextUtils.isEmpty(v)) {
                            v = paramCache.getString(key);
                        }
                        if (TextUtils.isEmpty(v)) {
                            v = paramCache.getPlatformString(key);
                        }
                        if (TextUtils.isEmpty(v)) {
                            v = SharedParamCache.getString(key);
                        }
                        if (TextUtils.isEmpty(v)) {
                            v = SharedParamCache.getPlatformString(key);
                        }
                        // The key is put even when all four stores are empty, so the reply holds
                        // every requested key, carrying whatever the last lookup returned.
                        data.put(key, v);
                    }
                } else {
                    for (String key : keys) {
                        // The "ejs_" prefix must match setItem, removeItem and getPlatformParam,
                        // or they would read and write different entries.
                        String value = ConfigStorage.INSTANCE.getString("ejs_" + key);
                        data.put(key, value);
                    }
                }

                return data;
            }
        }, new ResultCallback<Map<String, Object>>() {
            // TaskExecutor calls exactly one of these after call() finishes, and a thrown
            // exception arrives in onFailed.
            @Override
            public void onSuccess(Map<String, Object> data) {
                cb.applySuccess(data);
            }

            @Override
            public void onFailed(Throwable e) {
                cb.applyFail(e.getMessage());
            }
        });
    }

    /**
     * Every top-level field of the params object is stored, not a "key" array as the readers use.
     * optString stores non-string values as their text: {"a":1,"b":{"c":2}} stores "1" under "a"
     * and {"c":2} under "b". Writes go to the applet's ParamCache when a bean is found, else to
     * ConfigStorage with the "ejs_" prefix.
     */
    public void setItem(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback cb) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Iterator<String> keys = parms.keys();
                Epth5Bean bean = AppletManager.getBeanFromView(host);
                if (bean != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String val = parms.optString(key);
                        ParamCache cache = ParamCache.getInstance(bean.getAppid(), bean.isDebug());
                        cache.putString(key, val);
                    }
                } else {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String val = parms.optString(key);
                        ConfigStorage.INSTANCE.putString("ejs_" + key, val);
                    }
                }
                // The returned string is ignored; onSuccess replies with no data.
                return "";
            }

        }, new ResultCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                cb.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                cb.applyFail(ex.getMessage());
            }
        });
    }

    /**
     * Deletes each key in the "key" array from the same store that setItem writes to in the
     * current mode.
     */
    public void removeItem(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback cb) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String[] keys = JsonUtil.toStringArray(parms.optJSONArray("key"), null);
                Epth5Bean bean = AppletManager.getBeanFromView(host);
                if (bean != null) {
                    for (String key : keys) {
                        ParamCache cache = ParamCache.getInstance(bean.getAppid(), bean.isDebug());
                        cache.remove(key);
                    }
                } else {
                    for (String key : keys) {
                        ConfigStorage.INSTANCE.remove("ejs_" + key);
                    }
                }
                return "";
            }

        }, new ResultCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                cb.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                cb.applyFail(ex.getMessage());
            }
        });
    }

    /**
     * Empties the whole ParamCache for the current appid and debug pair. Outside an applet it
     * throws, so the page gets applyFail with that message, and ConfigStorage entries under "ejs_"
     * are never cleared by this call.
     */
    public void clear(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback cb) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Epth5Bean bean = AppletManager.getBeanFromView(host);
                if (bean != null) {
                    ParamCache cache = ParamCache.getInstance(bean.getAppid(), bean.isDebug());
                    cache.clear();
                } else {
                    throw new Exception("仅小程序环境可用");
                }
                return "";
            }

        }, new ResultCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                cb.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                cb.applyFail(ex.getMessage());
            }
        });
    }

    /**
     * Always writes to SharedParamCache, applet or not, so the values show up in getShareItem for
     * every applet and as the third fallback in getItem.
     */
    public void setShareItem(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback callback) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Iterator<String> keys = parms.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String val = parms.optString(key);
                    SharedParamCache.putString(key, val);
                }
                return "";
            }
        }, new ResultCallback<String>() {
            @Override
            public void onSuccess(String message) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.applyFail(throwable.getMessage());
            }
        });
    }

    /**
     * Reads only SharedParamCache.getString, with no fallback; keys that are absent still appear
     * in the reply.
     */
    public void getShareItem(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback callback) {
        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonUtil.toStringArray(parms.optJSONArray("key"), new String[]{});
                Map<String, Object> map = new HashMap<>();
                for (String key : keys) {
                    String value = SharedParamCache.getString(key);
                    map.put(key, value);
                }
                return map;
            }
        }, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> re) {
                callback.applySuccess(re);
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.applyFail(throwable.getMessage());
            }
        });
    }

    /**
     * Removal is from the shared cache, so it affects what every applet reads.
     */
    public void removeShareItem(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback callback) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String[] keys = JsonUtil.toStringArray(parms.optJSONArray("key"), null);
                for (String key : keys) {
                    SharedParamCache.remove(key);
                }
                return "";
            }
        }, new ResultCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        });
    }

    /**
     * Reads shared platform values; no FUNS_MAP transform is applied here, unlike the private and
     * combined platform reads.
     */
    public void getPlatformShareParam(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback callback) {
        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonUtil.toStringArray(parms.optJSONArray("key"), new String[]{});
                Map<String, Object> map = new HashMap<>();
                for (String key : keys) {
                    String value = SharedParamCache.getPlatformString(key);
                    map.put(key, value);
                }
                return map;
            }
        }, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> re) {
                callback.applySuccess(re);
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.applyFail(throwable.getMessage());
            }
        });
    }

    /**
     * Works only in an applet: each key's platform value from the applet's ParamCache is passed
     * through the appid's transform, if one is registered, with no fallback to other stores. An
     * exception from the lookup or the transform fails the whole call, whereas getPlatformParam
     * catches it for each key.
     */
    public void getPlatformPrivateParam(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback callback) {
        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonUtil.toStringArray(parms.optJSONArray("key"), new String[]{});
                Map<String, Object> map = new HashMap<>();
                Epth5Bean bean = AppletManager.getBeanFromView(host);
                if (bean != null) {
                    String appid = bean.getAppid();
                    boolean isDebug = bean.isDebug();
                    for (String key : keys) {
                        String value = ParamCache.getInstance(appid, isDebug).getPlatformString(key);
                        if (FUNS_MAP.containsKey(appid)) {
                            value = FUNS_MAP.get(appid).onGetEpth5PriParam(value);
                        }
                        map.put(key, value);
                    }
                } else {
                    throw new Exception("仅小程序可用");
                }
                return map;
            }
        }, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> re) {
                callback.applySuccess(re);
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.applyFail(throwable.getMessage());
            }
        });
    }


    /**
     * Combines three stores for each key: the applet's platform value after any transform, then
     * SharedParamCache.getPlatformString, then ConfigStorage "ejs_" + key. For example, with an
     * empty applet value and a shared value "x", the reply holds "x". An empty result from the
     * transform also falls through to the next store.
     */
    public void getPlatformParam(EJSPageHost host, EJSWebView webview, JSONObject parms, Callback callback) {
        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonUtil.toStringArray(parms.optJSONArray("key"), new String[]{});
                Map<String, Object> map = new HashMap<>();
                Epth5Bean bean = AppletManager.getBeanFromView(host);
                if (bean != null) {
                    String appid = bean.getAppid();
                    boolean isDebug = bean.isDebug();
                    String value = "";
                    for (String key : keys) {
                        // Reset for each key so that, when the try block throws, a value from the
                        // previous key is not reused.
                        value = "";
                        try {
                            value = ParamCache.getInstance(appid, isDebug).getPlatformString(key);
                            if (FUNS_MAP.containsKey(appid)) {
                                value = FUNS_MAP.get(appid).onGetEpth5PriParam(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(value)) {
                            value = SharedParamCache.getPlatformString(key);
                        }
                        if (TextUtils.isEmpty(value)) {
                            value = ConfigStorage.INSTANCE.getString("ejs_" + key);
                        }
                        map.put(key, value);
                    }
                } else {
                    throw new Exception("仅小程序可用");
                }
                return map;
            }
        }, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> re) {
                callback.applySuccess(re);
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.applyFail(throwable.getMessage());
            }
        });
    }

    /**
     * Runs synchronously and stores every field as text in the static longCacheMap, with later
     * calls overwriting the same keys.
     */
    public void setLongCache(EJSPageHost host, EJSWebView webView, JSONObject parms, Callback callback) {
        Iterator<String> keys = parms.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String val = parms.optString(key);
            longCacheMap.put(key, val);
        }
        callback.applySuccess();
    }

    /**
     * Gets the raw cached platform value, which may be empty, and returns the value the page
     * receives instead.
     */
    public interface Epth5PlatformParamTemplateFun {
        String onGetEpth5PriParam(String transValue);
    }
}
