/*
 * Turns an applet id or uri into a started page. The overloads funnel into openAppletByUri, which
 * parses the uri into an Epth5UriBean, and then into openAppletByBean. That method asks
 * createLaunchIntent for an intent and attaches the Epth5Bean, an EJSBean with an optional
 * template parameter resolver, and the caller's extras. It then either hands workflow-tagged uris
 * to MiniWorkflowHelper or starts the activity. createLaunchIntent uses the launcher service and
 * AppletManager to decide whether to reuse a running applet task, finish a stale one, or open a
 * new document task.
 */
package com.quaralia.ejs.h5applets.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.R;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.view.Epth5CardDebugActivity;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.service.IEpth5LauncherServiceProvider;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 小程序启动器
 */
public class AppletLauncher {
    /**
     * Looked up once at class load with findService, so it can be null; createLaunchIntent then
     * keeps its own default for whether the launch counts as launched.
     */
    private static final IEpth5LauncherServiceProvider launcherProvider = ServiceLocator.findService(IEpth5LauncherServiceProvider.class);

    /**
     * Checked first by getHost; while it is empty, getHost falls back to the string resource and
     * then to the common info provider.
     */
    private static String cachedHost = "";

    /**
     * 启动小程序
     *
     * @param context
     * @param appid
     */
    public static void openApplet(Context context, String appid) {
        openApplet(context, appid, false);
    }

    /**
     * 启动小程序
     *
     * @param context
     * @param appid
     */
    public static void openApplet(Context context, String appid, boolean debug) {
        openApplet(context, appid, debug, "", null);
    }

    /**
     * 启动小程序
     *
     * @param context
     * @param appid
     */
    public static void openApplet(Context context, String appid, boolean debug, String path, String extraData) {
        openAppletByUri(context, "h5://" + appid, debug, path, extraData);
    }

    /**
     * 小程序Uri处理
     *
     * @param context
     * @param uriString
     */
    public static void openAppletByUri(Context context, String uriString) {
        openAppletByUri(context, uriString, false);
    }

    /**
     * 小程序Uri处理
     *
     * @param context
     * @param uriString
     * @param debug
     */
    public static void openAppletByUri(Context context, String uriString, boolean debug) {
        openAppletByUri(context, uriString, debug, null, null);
    }

    /**
     * 小程序Uri处理
     *
     * @param context
     * @param uriString
     * @param debug
     * @param path
     * @param extraData
     */
    public static void openAppletByUri(Context context, String uriString, boolean debug, String path, String extraData) {
        openAppletByUri(context, uriString, debug, path, extraData, null, null);
    }

    /**
     * 小程序Uri处理
     *
     * @param context
     * @param uriString   uri
     * @param debug       是否debug
     * @param path
     * @param extraData
     * @param bundle      传入参数 eg. key :"extraParams"，value :"{"templateParams":{"key1":"value1"} } "
     * @param requestCode 启动Pages 的 requestCode
     */
    public static void openAppletByUri(Context context, String uriString, boolean debug, String path,
                                       String extraData, Bundle bundle, Integer requestCode) {
        // 解析URL
        Epth5UriBean epth5UriBean = Epth5UriBean.parse(uriString);
        // A uri that Epth5UriBean.parse cannot turn into a bean gives null here, and the request
        // is dropped without error.
        if (epth5UriBean != null) {
            openAppletByBean(context, epth5UriBean, debug, path, extraData, bundle, requestCode);
        }
    }

    public static void openAppletByBean(Context context, Epth5UriBean epth5UriBean, boolean debug) {
        // Empty path and extra data leave the bean's defaults untouched, because openAppletByBean
        // only copies non-empty values.
        openAppletByBean(context, epth5UriBean, debug, "", "", null, null);
    }

    /**
     * 启动
     *
     * @param context
     * @param epth5UriBean
     * @param debug
     * @param path
     * @param extraData
     * @param bundle
     * @param requestCode
     */
    public static void openAppletByBean(final Context context, final Epth5UriBean epth5UriBean, boolean debug,
                                        String path, String extraData, final Bundle bundle, final Integer requestCode) {
        // A null intent means createLaunchIntent already brought a running copy of the applet to
        // the front, so nothing is started.
        final Intent intent = createLaunchIntent(context, epth5UriBean, null, debug);
        if (intent == null)
            return;

        // 打开应用
        final Epth5Bean epth5Bean = new Epth5Bean();
        epth5Bean.epth5UriBean = epth5UriBean;
        if (!TextUtils.isEmpty(path)) {
            epth5Bean.path = path;
        }
        if (!TextUtils.isEmpty(extraData)) {
            epth5Bean.extraData = extraData;
        }
        intent.putExtra("", epth5Bean);

        // The EJSBean is built from the raw uri and travels under "bean"; it may get a template
        // parameter resolver below.
        final EJSBean ejsBean = new EJSBean(epth5UriBean.getRawUri());
        // 增加读取模板参数
        if (bundle != null) {
            // Template parameters come from bundle key "extraParams", which must hold a Map. Its
            // "templateParams" entry may be a JSON string or an already built map, and the two
            // branches below handle each case.
            Object ob = bundle.get("extraParams");
            if (ob != null && ob instanceof Map) {
                Map<String, Object> map = (Map) ob;
                Gson gson = new Gson();
                Object tem = map.get("templateParams");

                if (tem instanceof String) {
                    // A JSON string such as {"key1":"value1"} is parsed with Gson into a string
                    // map that the resolver captures; Gson throws on malformed JSON.
                    final Map<String, String> templateParams = gson.fromJson((String) tem, new TypeToken<Map<String, String>>() {
                    }.getType());
                    ejsBean.registerTemplateParamsFunc(new StorageApi.Epth5PlatformParamTemplateFun() {
                        @Override
                        public String onGetEpth5PriParam(String templateParamName) {
                            // Lookup order is the exact name, then the name with every "{{" and
                            // "}}" removed. For "{{key1}}" absent from the map, "key1" is tried
                            // next; if that is also empty, the stripped "key1" itself is returned,
                            // so the result is never null.
                            String value = templateParams.get(templateParamName);
                            if (TextUtils.isEmpty(value)) {//如果没取到，尝试去除{{}}
                                if (templateParamName.contains("{{")) {
                                    templateParamName = templateParamName.replaceAll("\\{\\{", "");
                                }
                                if (templateParamName.contains("}}")) {
                                    templateParamName = templateParamName.replaceAll("\\}\\}", "");
                                }
                                value = templateParams.get(templateParamName);
                            }
                            if (!TextUtils.isEmpty(value)) {
                                return value;
                            }
                            return templateParamName;
                        }
                    });
                } else if (tem instanceof Map) {
                    // Same resolution as the string branch, but the map is used as given, and its
                    // values are assumed to be strings by the unchecked cast.
                    final Map<String, String> templateParams = (Map) tem;
                    ejsBean.registerTemplateParamsFunc(new StorageApi.Epth5PlatformParamTemplateFun() {
                        @Override
                        public String onGetEpth5PriParam(String templateParamName) {
                            String value = templateParams.get(templateParamName);
                            if (TextUtils.isEmpty(value)) {//如果没取到，尝试去除{{}}
                                if (templateParamName.contains("{{")) {
                                    templateParamName = templateParamName.replaceAll("\\{\\{", "");
                                }
                                if (templateParamName.contains("}}")) {
                                    templateParamName = templateParamName.replaceAll("\\}\\}", "");
                                }
                                value = templateParams.get(templateParamName);
                            }
                            if (!TextUtils.isEmpty(value)) {
                                return value;
                            }
                            return templateParamName;
                        }
                    });
                }
            }
        }
        intent.putExtra("bean", ejsBean);

        if (bundle != null) {
            // Caller extras are added after the built-in extras, so a bundle key equal to one of
            // them, such as "bean", replaces the built-in value.
            intent.putExtras(bundle);
        }

        // Workflow-tagged uris are launched through MiniWorkflowHelper on a cloned bean whose
        // appid is replaced by the workflow applet's appid; the original bean is passed along too.
        // If cloning or the helper throws, the exception is printed and the normal launch below
        // runs instead.
        if (TextUtils.equals(".workflow", epth5UriBean.getEpth5Tag())) {//小程序工作流逻辑单独处理
            try {
                Epth5Bean newBean = (Epth5Bean) epth5Bean.clone();

                newBean.epth5UriBean.setAppid(MiniWorkflowHelper.getWorkflowAppid());
                MiniWorkflowHelper.launchWorkflow(context, intent, newBean, epth5Bean);
                MiniWorkflowHelper.loadApplet(newBean);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean isActivity = context instanceof Activity;
        if (isActivity) {
            // requestCode only takes effect when the context is an Activity; from other contexts
            // it is ignored.
            if (requestCode != null) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                ((Activity) context).startActivity(intent);
            }
        } else {
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            boolean finish = intent.getBooleanExtra("", false);
            if (finish && isActivity) {
                ((Activity) context).moveTaskToBack(true);
            }
        }
    }

    /**
     * Returns the intent to start, or null when an already running copy was brought forward. Debug
     * mode, set by either the uri or the flag, turns off preloading and suffixes the task key, so
     * appid "abc" becomes "abc_debug".
     */
    public static Intent createLaunchIntent(Context context, Epth5UriBean uriBean, Intent intent, boolean debug) {
        if (intent == null) {
            intent = new Intent();
        }

        String appid = uriBean.getAppid();
        boolean preLoad = !uriBean.isDebug() && !debug;

        // 调试直接显示也启动任务
        if (!preLoad) {
            appid += "_debug";
        }

        // Without a launcher service, launched equals preLoad; with one, the service's result
        // alone decides, whatever preLoad was.
        boolean launched = preLoad;
        // 普通启动调试和预加载成功的直接启动
        {
            if (launcherProvider != null) {
                launched = launcherProvider.launchEpth5Uri(uriBean);
            }
        }

        if (launched) {
            AppletCacheManager.markUsed(uriBean);
        }

        // Card-debug uris open Epth5CardDebugActivity; all others open Epth5AppletsWebLoader with
        // the launched flag as an extra.
        if (uriBean.isCardDebug()) {
            intent.setClass(context, Epth5CardDebugActivity.class);
        } else {
            intent.setClass(context, Epth5AppletsWebLoader.class);
            intent.putExtra("", launched);//预加载启动
        }

        // When not launched, any existing task under this key is finished so the applet loads
        // fresh. Workflow uris are exempt, and so are calls made from inside an
        // Epth5AppletsWebLoader page.
        if (!launched) {
            // 发现已存在即结束任务再加载，除非来自于小程序内
            if (!TextUtils.equals(".workflow", uriBean.getEpth5Tag())
                    && !(context instanceof Epth5AppletsWebLoader)) {
                AppletManager.finishAppletTask(appid);
            }
        } else {
            // 小程序运行可直接resume，就不需要重新启动了
            if (AppletManager.isAppletActive(appid)) {
                // isAppletActive also moves the applet's task to the front, so returning null
                // leaves the user on the running copy. A web loader caller that has not loaded yet
                // sends its own task to the back.
                if (context instanceof Activity) {
                    if (context instanceof Epth5AppletsWebLoader && !((Epth5AppletsWebLoader) context).hasLoaded) {
                        ((Activity) context).moveTaskToBack(true);
                    }
                }
                return null;
            } else {
                // On Lollipop and later, NEW_DOCUMENT together with MULTIPLE_TASK gives the launch
                // its own task, which AppletManager then tracks by task id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 启动Task
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
            }
        }
        return intent;
    }

    /**
     * Resolution order is cachedHost, then the epointcode_host string resource, then the
     * provider's getAccessToken value. A non-empty result gets a trailing slash, so "host" becomes
     * "host/"; an empty result is returned as is.
     */
    public static String getHost() {
        String envHost = cachedHost;
        if (TextUtils.isEmpty(envHost)) {
            envHost = AppContext.getApplication().getString(R.string.epointcode_host);
        }
        if (TextUtils.isEmpty(envHost)) {
            envHost = ServiceLocator.requireService(ICommonInfoProvider.class).getAccessToken();
        }
        if (!TextUtils.isEmpty(envHost) && !envHost.endsWith("/")) {
            envHost = envHost + "/";
        }
        return envHost;
    }
}
