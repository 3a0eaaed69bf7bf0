/*
 * Keeps JS callbacks that pages register under a tag, so that a later event with that tag can be
 * pushed to every page still listening. The static callbacksByTag map is shared process-wide. It
 * nests tag, then the view key from getViewKey, then a list of callback and once-flag pairs.
 * register and registerOnce add entries, and fireCallbacks delivers to entries and prunes them.
 * unregister, unregisterView or a Fragment host's ON_DESTROY drop entries per view.
 */
package com.quaralia.ejs.control;

import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.EJSPageHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 历史回调注册表
 */
public class CallbackRegistry {

    /**
     * Nesting example: one page registering cb1 with register and cb2 with registerOnce under tag
     * "T" gives {"T" -> {viewKey -> [(cb1,false),(cb2,true)]}}.
     */
    public final static Map<String, Map<String, List<Pair<Callback, Boolean/* once */>>>>
            callbacksByTag = new HashMap<>();

    /**
     * 注册非一次性使用的 js 回调
     *
     * @param tag      回调的类型(标记)
     * @param callback 回调 js 的 Callback 封装
     */
    public static void register(EJSPageHost host, String tag, Callback callback) {
        addCallback(host, tag, callback, false);
    }

    /**
     * 注册一次性使用的 js 回调（在触发一次回调后，依次要移除）
     *
     * @param tag      回调的类型(标记)
     * @param callback 回调 js 的 Callback 封装
     */
    public static void registerOnce(EJSPageHost host, String tag, Callback callback) {
        addCallback(host, tag, callback, true);
    }

    protected static void addCallback(final EJSPageHost host, String tag, Callback callback, boolean once) {
        // Bad arguments are reported back to JS through applyFail when there is a callback to
        // report to; a null callback is dropped silently.
        if (host == null || tag == null || callback == null) {
            if (callback != null) {
                callback.applyFail("参数不正确");
            }
            return;
        }
        // For Fragment hosts, every registration adds its own observer that clears all of the
        // host's callbacks on ON_DESTROY; later runs find nothing left to remove.
        if (host instanceof Fragment) {
            ((Fragment) host).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    unregisterView(host);
                }
            });
        }
        Map<String, List<Pair<Callback, Boolean/* once */>>> callbackMap = callbacksByTag.get(tag);
        if (callbackMap == null) {
            callbackMap = new HashMap<>();
            callbacksByTag.put(tag, callbackMap);
        }
        // Applet pages share one key per appid, so callbacks from different pages of the same
        // applet land in one list.
        String key = getViewKey(host);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<Pair<Callback, Boolean/* once */>> callbacks = callbackMap.get(key);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            callbackMap.put(key, callbacks);
        }
        callbacks.add(new Pair<>(callback, once));
    }

    /**
     * Delivers data to every listener of the tag across all views, not only the given host;
     * notIncludeCallback is compared by identity and skipped, so the sender is not notified of its
     * own event.
     */
    public static void fireCallbacks(EJSPageHost host, String tag, JSONObject data, Callback notIncludeCallback) {
        Map<String, List<Pair<Callback, Boolean/* once */>>> callbackMap = callbacksByTag.get(tag);
        if (callbackMap != null) {
            for (List<Pair<Callback, Boolean/* once */>> callbackList : callbackMap.values()) {
                for (Iterator<Pair<Callback, Boolean/* once */>> iterator = callbackList.iterator(); iterator.hasNext(); ) {
                    Pair<Callback, Boolean/* once */> callbackPair = iterator.next();
                    boolean once = callbackPair.second;
                    Callback callback = callbackPair.first;
                    if (callback != null && callback == notIncludeCallback) {
                        continue;
                    }
                    // A callback without a WebView is treated as dead and removed without being
                    // called. Example: [(A,false),(B,true),(C without WebView,false)] fires A and
                    // B and leaves only [A].
                    boolean callbackIsInvalid = callback == null || callback.getWebView() == null;
                    if (!callbackIsInvalid) {
                        callback.applySuccess(data);
                    } else {
                        once = true;
                    }
                    if (once) {
                        // Removal goes through the iterator, because removing from the list
                        // directly inside this loop would throw ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes every callback this host holds under the tag, not only the one passed in.
     */
    public static void unregister(EJSPageHost host, String tag, Callback callback) {
        Map<String, List<Pair<Callback, Boolean/* once */>>> callbackMap = callbacksByTag.get(tag);
        if (callbackMap != null && host != null) {
            String key = getViewKey(host);
            if (!TextUtils.isEmpty(key)) {
                callbackMap.remove(key);
            }
        }
        // The passed callback is acknowledged whether or not anything was removed, so it must not
        // be null.
        callback.applySuccess();
    }

    public static void unregisterView(EJSPageHost host) {
        if (host == null) {
            return;
        }
        String viewKey = getViewKey(host);
        if (TextUtils.isEmpty(viewKey)) {
            return;
        }
        Set<Map.Entry<String, Map<String, List<Pair<Callback, Boolean/* once */>>>>> entrySet
                = callbacksByTag.entrySet();
        // Tags whose maps become empty are collected first and removed after the loop, because
        // removing from callbacksByTag while iterating its entry set would throw.
        List<String> needRemove = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Pair<Callback, Boolean/* once */>>>> entry : entrySet) {
            Map<String, List<Pair<Callback, Boolean/* once */>>> callbackMap = entry.getValue();
            callbackMap.remove(viewKey);
            if (callbackMap.size() == 0) {
                needRemove.add(entry.getKey());
            }
        }
        for (String key : needRemove) {
            callbacksByTag.remove(key);
        }
    }

    // 小程序页面用 appid 作为 key，其他页面用 toString()
    protected static String getViewKey(EJSPageHost host) {
        if(AppletManager.isAppletView(host)) {
            return AppletManager.getAppidFromView(host);
        }
        return host.toString();
    }

}
