/*
 * Plugin entry point that opens web pages or applets from a config map and manages the session
 * cookies those pages share with the app. invoke branches on the method key: no method opens a
 * page, setCookies and clearCookie manage cookies, and any other value does nothing and leaves the
 * callback uncalled. Cookie injection and host checks use the same exact-match permission list as
 * JSBridgeAuth, and openPluginUrl turns a plugin-scheme URI into a router dispatch.
 */
package com.quaralia.ejs.plugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EjsPagePlugin extends PluginAction {

    @Override
    public void invoke(Context context, Map<String, String> config, ResponseCallback<JsonObject> callback) {
        if (checkNotNull(config, callback)) {
            String url = config.get("pageurl");
            String orientation = config.get("orientation");
            String pagestyle = config.get("pagestyle");
            String applicationguid = config.get("applicationguid");
            String method = config.get("method");
            // Only the exact value ejs later flags the applet launch; a missing key becomes an
            // empty string.
            String agent = config.containsKey("agent") ? config.get("agent") : "";
            if (TextUtils.isEmpty(method)) {
                if (checkNotNull(url, callback)) {
                    if (url.startsWith("\ufeff")) {
                        //去掉开头的 UTF-8 BOM 字符
                        url = url.substring(1);
                    }
                    try {
                        Bundle bundle = new Bundle();
                        //url参数中的方向覆盖原有的
                        Uri pu = Uri.parse(url);
                        // The ejs_orientation query parameter overrides the config orientation;
                        // opaque URIs are skipped because they have no query to read.
                        if (pu != null && pu.isHierarchical()) {
                            String orientationParam = pu.getQueryParameter("ejs_orientation");
                            if (!TextUtils.isEmpty(orientationParam)) {
                                orientation = orientationParam;
                            }
                        }
                        // A non-null result sends the URL to AppletLauncher as an applet;
                        // otherwise a plain EJSWebLoader activity opens it.
                        Epth5UriBean epth5Uri = Epth5UriBean.parse(url);

                        EJSBean bean = new EJSBean(url);
                        if (!TextUtils.isEmpty(applicationguid)) {
                            bean.h5appguid = applicationguid;
                        }
                        if (!TextUtils.isEmpty(orientation)) {
                            // Parsed with 1 passed as the default; the same int also goes into the
                            // bundle so that both launch paths receive it.
                            bean.orientation = StringUtil.toIntWithDefault(orientation, 1);
                            //同时把方向放入bundle
                            bundle.putInt("orientation", bean.orientation);
                        }

                        if (!TextUtils.isEmpty(pagestyle)) {
                            bean.pageStyle = StringUtil.toIntWithDefault(pagestyle, 1);
                        }

                        // The bean goes into the bundle for both branches, so applet and page
                        // launches receive the same settings.
                        bundle.putSerializable("bean", bean);
                        if (epth5Uri != null) {
                            AppletLauncher.openAppletByBean(context, epth5Uri, TextUtils.equals(agent, "ejs") ? true : false, "", "", bundle, null);
                        } else {
                            Intent intent = new Intent(context, EJSWebLoader.class);
                            intent.putExtras(bundle);
                            if (context instanceof Application) {
                                // Android requires a new task when an activity is started from an
                                // application context, so the flag is added only in that case.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                        if (callback != null) {
                            // Reports success with no payload as soon as the launch is requested;
                            // an exception goes to dataError instead.
                            callback.onResponse(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        dataError(callback);

                    }
                }
            } else if (TextUtils.equals(method, "setCookies")) {
                setCookies(config, context, callback);
            } else if (TextUtils.equals(method, "clearCookie")) {
                clearCookie(context, callback);
            }
        }
    }

    public void setCookies(Map<String, String> config, Context context, ResponseCallback<JsonObject> callback) {
        String url = config.get("url");
        if (checkNotNull(url, callback)) {
            String existCookies = syncCookies(context, url);
            JsonObject jo = new JsonObject();
            // The result is the URL as returned by syncCookies, which rewrites it only for system
            // hosts.
            jo.addProperty("result", existCookies);
            if (callback != null) {
                callback.onResponse(jo);
            }
        }
    }

    public void clearCookie(Context context, ResponseCallback<JsonObject> callback) {
        clearSessionCookie(context);
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    public static boolean openPluginUrl(Context context, String url, Bundle bundle) {
        Uri u = Uri.parse(url);
        Map<String, String> params;
        // Only hierarchical URIs with the scheme plugin, in any case, are routed; the host names
        // the router method and each query parameter becomes a param.
        if (u != null && u.isHierarchical() && "plugin".equalsIgnoreCase(u.getScheme())) {
            String method = u.getHost();
            Set<String> querys = u.getQueryParameterNames();
            params = new HashMap<>(querys.size());
            for (String key : querys) {
                params.put(key, u.getQueryParameter(key));
            }
            if (bundle != null) {
                // Bundle values are stringified and added after the query, so a bundle key
                // overrides a query key of the same name; null values are skipped.
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value != null) {
                        params.put(key, value.toString());
                    }
                }
            }
            if (!TextUtils.isEmpty(method)) {
                PluginRouter.getInstance().dispatch(context, method, params, null);
                // True only when a method was dispatched; an empty host returns false even for
                // plugin URIs.
                return true;
            }
        }
        return false;
    }

    public static String syncCookies(Context context, String url) {
        //add cookie
        if (!TextUtils.isEmpty(url) && isSysDomainUrl(url)) {
            // Before Lollipop, CookieSyncManager must be created before CookieManager is used and
            // synced afterwards; later versions flush instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            String jsessionid = ServiceLocator.requireService(ICommonInfoProvider.class).getAppInfo().optString("jsessionid");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies are cleared first, then JSESSIONID and sid are both set to the app's
            // session id.
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, "JSESSIONID=" + jsessionid);
            cookieManager.setCookie(url, "sid=" + jsessionid);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
            String jsesionadd = ";jsessionid=" + jsessionid;
            String sidadd = "sid=" + jsessionid;
            // For example, with session id S, a URL ending in /authorize?x=1 becomes
            // /authorize;jsessionid=S?x=1&sid=S.
            url = url.replace("authorize", "authorize" + jsesionadd) + "&" + sidadd;
        }
        return url;
    }

    public static boolean isSysDomainUrl(String url) {
        String domain = JSBridgeAuth.getDomain(url);
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // Mirrors the host check in JSBridgeAuth: exact, case-sensitive equality with a permission
        // entry; a null list or an unparsable host gives false.
        String[] permissions = ServiceLocator.requireService(ICommonInfoProvider.class).getPermissions();
        if (permissions != null) {
            for (String permission : permissions) {
                if (TextUtils.equals(permission, domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearSessionCookie(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Only session cookies are removed, and no flush or sync follows.
        cookieManager.removeSessionCookie();
    }
}
