package com.quaralia.ejs.jsbridge;

import android.text.TextUtils;

import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.view.EJSPageHost;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which JS APIs a page may use. Each list maps a module to method names ("*" for the whole
 * module).
 */
public class JSApiEnable {
    public static final int AVAILABLE = 1;
    public static final int CARD_UNABLE = -1;
    public static final int EPTH5_UNABLE = -2;
    public static final int SYSTEM_LEVEL_ONLY = -3;
    public static final int NOT_AUTHORIZED = -4;
    public static final int NOT_DEFINED = -10;

    /** APIs any page may call before it has passed event.config */
    public static Map<String, Set<String>> PUBLIC_EXPOSED_API = new HashMap<>();
    /** APIs only pages in the system domains (ejs-authorize-domains) may call */
    public static Map<String, Set<String>> SYSTEM_LEVEL_LIST = new HashMap<>();
    /** APIs applet (epth5) pages may not call */
    public static Map<String, Set<String>> EPTH5_UNABLE_LIST = new HashMap<>();
    /** APIs pages shown in a home card may not call */
    public static Map<String, Set<String>> CARD_UNABLE_LIST = new HashMap<>();

    static {
        PUBLIC_EXPOSED_API.put("event", new HashSet<>(Arrays.asList("config", "dispatchEventToNative")));
        PUBLIC_EXPOSED_API.put("runtime", new HashSet<>(Arrays.asList("canIUse")));
    }

    /**
     * AVAILABLE (positive) or a negative code that {@link #getUnavailableReason} explains.
     */
    public static int canIUse(EJSPageHost host, String module, String method) {
        boolean applet = AppletManager.isAppletView(host);
        if (host.getCardView() != null && listed(CARD_UNABLE_LIST, module, method)) {
            return CARD_UNABLE;
        }
        if (applet && listed(EPTH5_UNABLE_LIST, module, method)) {
            return EPTH5_UNABLE;
        }
        JSBridgeAuth auth = host.getWebloaderControl() == null ? null : host.getWebloaderControl().getJsBridgeAuth();
        if (auth == null || applet) {
            return AVAILABLE;
        }
        String url = host.getEjsWebView() != null && !TextUtils.isEmpty(host.getEjsWebView().getUrl())
                ? host.getEjsWebView().getUrl() : host.getEJSBean() == null ? null : host.getEJSBean().pageUrl;
        boolean sysDomain = auth.isSysDomain(url);
        if (!sysDomain && listed(SYSTEM_LEVEL_LIST, module, method)) {
            return SYSTEM_LEVEL_ONLY;
        }
        if (auth.isAuthEnable() && !auth.isAuthSuccess() && !sysDomain && !listed(PUBLIC_EXPOSED_API, module, method)) {
            return NOT_AUTHORIZED;
        }
        return AVAILABLE;
    }

    public static String getUnavailableReason(int code) {
        switch (code) {
            case CARD_UNABLE:
                return "卡片页面中不可用";
            case EPTH5_UNABLE:
                return "小程序中不可用";
            case SYSTEM_LEVEL_ONLY:
                return "仅系统域名下的页面可用";
            case NOT_AUTHORIZED:
                return "页面未鉴权，请先调用 ejs.config";
            case NOT_DEFINED:
                return "API 未定义";
            default:
                return "未知原因(" + code + ")";
        }
    }

    /**
     * True when the module registered for the page answers the method.
     */
    public static boolean isJsApiExists(JSBridgeAuth auth, String module, String method) {
        IBridgeImpl api = auth.getRegisteredApi(module);
        if (api == null) {
            return false;
        }
        if (api.provideMethodNames() != null && api.provideMethodNames().contains(method)) {
            return true;
        }
        if (JSBridge.findExposedMethod(api, method) != null) {
            return true;
        }
        Map<String, HashMap<String, Method>> custom = auth.getCustomEjsMethods();
        return custom != null && custom.get(module) != null && custom.get(module).containsKey(method);
    }

    private static boolean listed(Map<String, Set<String>> list, String module, String method) {
        Set<String> names = list.get(module);
        return names != null && (names.contains(method) || names.contains("*"));
    }
}
