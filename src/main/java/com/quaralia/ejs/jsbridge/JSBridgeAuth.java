/*
 * Holds the per-page state that gates JavaScript bridge calls and routes each call to a Java API
 * object. A bridge call arrives in callJava, which parses the URL and withdraws the auth flag when
 * the latest page in history leaves the allowed hosts. It then checks availability through
 * JSApiEnable, caches any callback names in a static port map, and hands the call to the module
 * found by getRegisteredApi. Modules registered here shadow those in the global JSBridge table.
 * Host checks compare the exact URL host with the permission list from ICommonInfoProvider, and
 * unRegister resets the flag and drops both module maps.
 */
package com.quaralia.ejs.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSBridge鉴权相关类
 */

public class JSBridgeAuth {

    //缓存注册页面的网址
    private String registerUrl;
    /**
     * Maps a module name to the reflected method table of that module's class; register keeps it
     * in step with customRegisteredApiMap, and isRegister consults it.
     */
    @Deprecated
    private Map<String, HashMap<String, Method>> ejsCustomMethods = new HashMap<>();//自定义api
    /**
     * Maps a module name to the instance created in register; getRegisteredApi looks here before
     * JSBridge.registeredApiMap.
     */
    private Map<String, IBridgeImpl> customRegisteredApiMap = new HashMap<String, IBridgeImpl>();
    /**
     * Created lazily on the first callJava and reused by recordJsApiCalled to serialise its log
     * map.
     */
    private Gson gson;

    //是否注册成功
    private volatile boolean authSuccess = false;
    //开启鉴权
    private boolean authEnable = "1".equals(AppContext.getApplication().getString(R.string.ejs_auth_enable));

    public void setRegisterUrl(String registerUrl) {
        // Cached so that isRegister accepts custom modules only for calls from this exact page
        // URL.
        this.registerUrl = registerUrl;
    }


    public boolean isAuthSuccess() {
        // Volatile read; the flag can be set from outside through setAuthSuccess, and callJava and
        // unRegister can clear it.
        return authSuccess;
    }

    public void setAuthSuccess(boolean authSuccess) {
        this.authSuccess = authSuccess;
    }

    public boolean isAuthEnable() {
        return authEnable;
    }


    /**
     * 是否是系统鉴权域名
     *
     * @param webPageUrl
     * @return true 在系统范围内
     */
    public boolean isSysDomain(String webPageUrl) {
        // The host must equal a permission entry exactly; a URL with no parsable host counts as
        // outside.
        return !notInSysAuthDomains(webPageUrl);
    }

    /**
     * 根据EJSBean 判断是否开启鉴权且页面在系统鉴权域名内
     *
     * @return
     */
    public boolean isAuthEnableAndIsSysDomain(EJSBean ejsBean) {
        // When the switch is off the host is never checked; when it is on, a null bean or a
        // pageUrl without a host yields false.
        if (authEnable) {
            return !notInSysAuthDomains(ejsBean);
        } else {
            return false;
        }

    }

    /**
     * 获取自定义函数集
     *
     * @return
     */
    @Deprecated
    public Map<String, HashMap<String, Method>> getCustomEjsMethods() {
        return ejsCustomMethods;
    }

    /**
     * 获取注册的 api map， key 为 api moudle
     *
     * @return
     */
    public Map<String, IBridgeImpl> getCustomRegisteredApiMap() {
        return customRegisteredApiMap;
    }


    /**
     * 注册函数集
     *
     * @param moduleName
     * @param moduleImpl
     */
    @Deprecated
    public void register(String moduleName, Class<? extends IBridgeImpl> moduleImpl) {
        try {
            // The first registration wins: a later call with the same module name is ignored and
            // the earlier instance is kept. The instance is created before either map is written,
            // and any exception is only printed.
            if (!ejsCustomMethods.containsKey(moduleName)) {
                //创建 IBridgeImpl 类实例
                IBridgeImpl instance = moduleImpl.newInstance();
                // Both maps get the same key, so isRegister (reflected methods) and
                // getRegisteredApi (instance) see a module together.
                ejsCustomMethods.put(moduleName, JSBridge.getAllMethod(moduleImpl));
                customRegisteredApiMap.put(moduleName, instance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否包含代码中自己注册的函数集
     *
     * @param pageUrl
     * @param moudle
     * @return
     */
    public boolean isRegister(String pageUrl, String moudle) {
        // Both conditions must hold, so a call from any other page, or for a module that exists
        // only in JSBridge, returns false.
        return TextUtils.equals(registerUrl, pageUrl) && ejsCustomMethods.containsKey(moudle);
    }

    /**
     * 清除JS鉴权标记及注册的函数集
     */
    public void unRegister() {
        // Clears the flag, the cached URL and both maps, then drops the map references, so both
        // map getters return null afterwards.
        authSuccess = false;
        registerUrl = null;
        ejsCustomMethods.clear();
        ejsCustomMethods = null;
        customRegisteredApiMap.clear();
        customRegisteredApiMap = null;
    }


    //--------------------------------------------------------------------- 调用JAVA方法区域 ----------------------------------------------------------------------------------------------------------------------

    /**
     * 内部回调方法
     *
     * @param view
     * @param url
     * @return
     */
    @Deprecated
    public String callJava(EJSPageHost view, String url) {
        // Returns the message without using any callback, because the callback needs the web view.
        if (view == null || view.getEjsWebView() == null) {
            return "EJSContainer is null";
        }
        if (gson == null) {
            gson = new Gson();
        }
        // Element 0 serves as the callback key; a well-formed call has at least four elements,
        // with module, method and JSON params at 1, 2 and 3.
        String[] parsebeanArr = JSBridge.parseUrl(url);
        String module = parsebeanArr[0];
        String result = "";
        Callback callback = new Callback(module, view.getEjsWebView());
        try {
            // With fewer than four elements, element 1 is taken as the error text, which is
            // reported to the page and returned.
            if (parsebeanArr.length < 4) {
                result = parsebeanArr[1];
                callback.applyFail(result);
                return result;
            }
            String moudle = parsebeanArr[1];
            String method = parsebeanArr[2];
            String params = parsebeanArr[3];

            //根据最后一个页面地址判断是否仍在系统域名内，不在则鉴权失效
            if (view.getWebloaderControl() != null && view.getWebloaderControl().webViewCallbacks != null && view.getWebloaderControl().webViewCallbacks.getPageHistory() != null && view.getWebloaderControl().webViewCallbacks.getPageHistory().size() > 1) {
                List<String> domainList = view.getWebloaderControl().webViewCallbacks.getPageHistory();
                String lastPageDomain = domainList.get(domainList.size() - 1);
                boolean notInSysDomains = notInSysAuthDomains(lastPageDomain);
                authSuccess = authSuccess && !notInSysDomains;
            }

            // Applet views turn off the auth switch on this instance and force success, so later
            // calls through this object also see authEnable false.
            if (AppletManager.isAppletView(view)) {
                //applet 页面不走鉴权，直接视为鉴权成功
                authEnable = false;
                authSuccess = true;
            }


            //判断方法是否可用
            int jsApiCode = JSApiEnable.canIUse(view, moudle, method);

            // A negative code from canIUse means the API is unavailable; its reason text is
            // appended to module.method.
            if (jsApiCode < 0) {
                //方法不可用，返回错误信息
                result = moudle + "." + method + "，不可用：" + JSApiEnable.getUnavailableReason(jsApiCode);
                callback.applyFail(result);
                return result;
            }

            //方法可用，但是JAVA没有实现
            if (!JSApiEnable.isJsApiExists(this, moudle, method)) {
                //方法未定义，返回定义错误
                result = JSApiEnable.getUnavailableReason(JSApiEnable.NOT_DEFINED);
                callback.applyFail(result);
                return result;
            }

            //参数中带有 callbackFunc 时缓存回调方法，等API调用完成后再取出处理
            if (params.toLowerCase().contains("callbackfunc")) {
                // Keyed by element 0 of the parsed URL, so getPortCallBackFunc can hand the name
                // back when the API finishes.
                addApiPort(parsebeanArr[0], getCallBackFunc(params));
            }
            if (params.toLowerCase().contains("callbackiframeuuid")) {
                // Stored under the same key plus the _iframeuuid suffix, so both entries for one
                // call can coexist.
                addApiPort(parsebeanArr[0] + "_iframeuuid", getCallbackIframeUid(params));
            }

            //根据已注册的API实例调用对应方法
            if (getRegisteredApi(moudle) != null) {
                // If neither registry knows the module, nothing is invoked and an empty string is
                // returned; any exception thrown here becomes applyFail below.
                JSBridge.callNewAndroidMethod(getRegisteredApi(moudle), method, view, params, callback);
            }
        } catch (Exception e) {
            //调用异常时回调失败信息
            callback.applyFail("API 调用失败错误信息：" + e.getMessage());
        }

        // Empty on both the dispatch path and the exception path; only the early failures return a
        // message.
        return "";

    }

    /**
     * 记录调用过了 JS API，方法直接转json写入
     *
     * @param view
     * @param apiName
     * @param isSuccess 是否调用成功
     */
    protected void recordJsApiCalled(EJSPageHost view, String apiName, boolean isSuccess) {
        // Builds a small log entry holding the API name, where it ran, an id and the outcome, then
        // sends it as JSON through the plugin router.
        Map<String, String> logmap = new HashMap<>();
        //add ejs api name
        logmap.put("ejsapi", apiName);
        //add belong
        if (AppletManager.isAppletView(view)) {
            // Belong value 1 marks an applet, tagged with its app id; value 2 marks a plain page,
            // tagged with the bean's h5appguid or the literal H5.
            logmap.put("belong", "1");
            //add applet guid
            logmap.put("guid", AppletManager.getAppidFromView(view));
        } else {
            logmap.put("belong", "2");
            if (view.getEJSBean() != null && !TextUtils.isEmpty(view.getEJSBean().h5appguid)) {
                logmap.put("guid", view.getEJSBean().h5appguid);
            } else {
                logmap.put("guid", "H5");
            }
        }
        //add result
        logmap.put("successorfail", isSuccess ? "1" : "0");

        Map<String, String> params = new HashMap<>();
        params.put("method", "write");
        params.put("log", gson.toJson(logmap));
        params.put("type", "4");
        // No callback is passed, so the outcome of the write is not observed.
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", params, null);
    }


    /**
     * 获取已经注册的 api 类，优先返回业务自定义API，否则返回系统API
     *
     * @param moduleName
     * @return
     */
    public IBridgeImpl getRegisteredApi(String moduleName) {
        // A custom module shadows a global one with the same name.
        if (customRegisteredApiMap.get(moduleName) != null) {
            return customRegisteredApiMap.get(moduleName);
        }
        return JSBridge.registeredApiMap.get(moduleName);
    }


    /**
     * 动态api的端口，用来缓存API名称对应的回调方法，以便参数是字符串且是方法的时候，在动态api完成的时候直接调用对应的方法
     */
    private static Map<String, String> apiPortMap;

    /**
     * One-shot read: a stored value is removed as it is returned, so a second call for the same
     * name yields an empty string.
     */
    static synchronized String getPortCallBackFunc(String apiname) {
        if (apiPortMap != null && apiPortMap.containsKey(apiname)) {
            String value = apiPortMap.get(apiname);
            if (TextUtils.isEmpty(value)) {
                return "";
            } else {
                apiPortMap.remove(apiname);
                return value;
            }
        }
        return "";
    }

    private static synchronized void addApiPort(String apiname, String callbackfunc) {
        if (apiPortMap == null) {
            apiPortMap = new HashMap<String, String>();
        }
        // Empty callback names are not stored, so an earlier entry under the same key survives.
        if (!TextUtils.isEmpty(callbackfunc)) {
            apiPortMap.put(apiname, callbackfunc);
        }
    }

    private static synchronized String getCallBackFunc(String params) {
        return getCallBackFuncFromParams(params, "callbackFunc");
    }

    private static synchronized String getCallbackIframeUid(String params) {
        return getCallBackFuncFromParams(params, "callbackIframeUUid");
    }

    private static synchronized String getCallBackFuncFromParams(String params, String key) {

        try {
            // Params must be a JSON object; malformed JSON or a null result throws and yields an
            // empty string. Gson maps JSON numbers to Double here, so a value of 5 comes back as
            // "5.0".
            Map<String, Object> map = new Gson().fromJson(params, new TypeToken<Map<String, Object>>() {
            }.getType());
            Object value = map.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取url的域名
     */
    public static String getDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // Relative or opaque strings have no host and return null; empty input also
                // returns null.
                String host = Uri.parse(url).getHost();
                return host;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private boolean notInSysAuthDomains(EJSBean ejsBean) {
        if (ejsBean == null) {
            return true;
        }
        return notInSysAuthDomains(ejsBean.pageUrl);
    }

    /**
     * 判断url的域名是否不在系统白名单中，只比较域名
     *
     * @param pageUrl
     * @return true 表示不在系统白名单范围内
     */
    private boolean notInSysAuthDomains(String pageUrl) {
        String domain = getDomain(pageUrl);
        if (TextUtils.isEmpty(domain)) {
            //解析不到域名，当成不合格处理
            return true;
        }
        // Host matching is exact and case-sensitive, so the host a.b.c is rejected when the list
        // holds only b.c. A null or empty list rejects every host.
        String[] permissions = ServiceLocator.requireService(ICommonInfoProvider.class).getPermissions();
        if (permissions != null && permissions.length != 0) {
            int i = 0;
            while (i < permissions.length) {//查找出url是否为系统域名
                String permission = permissions[i];
                if (!TextUtils.equals(permission, domain)) {
                    i++;
                } else {
                    return false;
                }
            }
        }
        return true;
    }


}
