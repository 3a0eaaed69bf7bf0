package com.quaralia.ejs.jsbridge;

import android.text.TextUtils;

import com.quaralia.ejs.view.EJSPageHost;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The registry of JS API modules and the dispatch of one call to its module.
 * <p>
 * A page calls through prompt() with {@code EpointJSBridge://module:port/method?params}, params
 * being a JSON object; {@link #parseUrl} splits it into port, module, method and params.
 */
public class JSBridge {
    public static final String SCHEME = "EpointJSBridge://";

    /** module name -> the instance that answers its calls */
    public static Map<String, IBridgeImpl> registeredApiMap = new HashMap<>();
    /** modules the app adds to the default ones; registered with them */
    public static Map<String, Class<? extends IBridgeImpl>> extraApiClazzMap = new HashMap<>();
    /** module name -> single methods registered one by one (they win over the module's callMethod) */
    public static Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

    /**
     * Registers a module by class unless one is registered under the name already, so an instance
     * given to {@link #registerApi} keeps its place.
     */
    public static void register(String moduleName, Class<? extends IBridgeImpl> clazz) {
        if (TextUtils.isEmpty(moduleName) || clazz == null || registeredApiMap.containsKey(moduleName)) {
            return;
        }
        try {
            registeredApiMap.put(moduleName, clazz.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers (or replaces) the module with this instance.
     */
    public static void registerApi(String moduleName, IBridgeImpl impl) {
        registeredApiMap.put(moduleName, impl);
    }

    /**
     * Public methods of the class that take (EJSPageHost, EJSWebView, JSONObject, Callback).
     */
    public static HashMap<String, Method> getAllMethod(Class<?> clazz) {
        HashMap<String, Method> methods = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 4 && types[0] == EJSPageHost.class && types[2] == JSONObject.class
                    && types[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        return methods;
    }

    /**
     * Splits a bridge URL into {port, module, method, params}; a URL that is not a bridge call
     * gives {"", error text}.
     */
    public static String[] parseUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return new String[]{"", "不是有效的JSBridge调用: " + url};
        }
        String rest = url.substring(SCHEME.length());
        int colon = rest.indexOf(':');
        int slash = rest.indexOf('/');
        if (colon < 0 || slash < colon) {
            return new String[]{"", "JSBridge调用格式错误: " + url};
        }
        int query = rest.indexOf('?', slash);
        String module = rest.substring(0, colon);
        String port = rest.substring(colon + 1, slash);
        String method = query < 0 ? rest.substring(slash + 1) : rest.substring(slash + 1, query);
        String params = query < 0 ? "" : rest.substring(query + 1);
        return new String[]{port, module, method, params};
    }

    /**
     * Calls the method on the module: a method registered one by one under the module's name
     * first, else the module's callMethod.
     */
    public static void callNewAndroidMethod(IBridgeImpl api, String methodName, EJSPageHost host, String params,
                                            Callback callback) throws Exception {
        JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        Method exposed = findExposedMethod(api, methodName);
        if (exposed != null) {
            Object target = null;
            if (!Modifier.isStatic(exposed.getModifiers())) {
                target = exposed.getDeclaringClass().isInstance(api) ? api : exposed.getDeclaringClass().newInstance();
            }
            exposed.invoke(target, host, host.getEjsWebView(), json, callback);
        } else {
            api.callMethod(methodName, host, host.getEjsWebView(), json, callback);
        }
    }

    static Method findExposedMethod(IBridgeImpl api, String methodName) {
        for (Map.Entry<String, HashMap<String, Method>> entry : exposedMethods.entrySet()) {
            if (registeredApiMap.get(entry.getKey()) == api && entry.getValue().containsKey(methodName)) {
                return entry.getValue().get(methodName);
            }
        }
        return null;
    }
}
