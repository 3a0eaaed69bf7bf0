/*
 * Opens app entrances, scanned codes, web links and native targets through one of four channels:
 * the H5 applet launcher, the plugin router's openNewPage provider, the page router, or an
 * explicit Activity intent. Entrance and scan handling choose a path and delegate to the smaller
 * open methods, so each kind of input ends in one of those calls. The class holds no state beyond
 * the singleton that getInstance creates on first use.
 */
package com.quaralia.app.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.Entrance;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.plugin.EjsPagePlugin;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.scan.middleware.CaptureHolderActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EntranceNavigator {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static EntranceNavigator instance;

    public static EntranceNavigator getInstance() {
        if (instance == null) {
            instance = new EntranceNavigator();
        }
        return instance;
    }

    private EntranceNavigator() {
    }

    /**
     * 打开应用入口。有H5入口时优先跳转H5入口，否则跳转安卓原生入口，再否则打开ePT H5入口。
     *
     * @param context
     * @param entrance
     */
    public void openEntrance(final Object context, final Context appContext, final Entrance entrance) {
        openEntranceWithParams(context, appContext, entrance, null);
    }

    /**
     * 带参数打开应用入口
     *
     * @param context
     * @param appContext
     * @param entrance
     * @param entranceConfig
     */
    public void openEntranceWithParams(final Object context, final Context appContext, final Entrance entrance, final Map<String, ? extends Object> entranceConfig) {
        // Priority is H5, then Android, then ePT H5; an entrance with none of them does nothing.
        // Only the Android and ePT paths use entranceConfig.
        if (entrance.hasH5Entrance()) {
            openPageUrlInApp(appContext, entrance.getH5Entrance(), entrance.getGuid());
        } else if (entrance.hasAndroidEntrance()) {
            openTarget(context, appContext, entrance.getAndroidEntrance(), entranceConfig);
        } else if (entrance.hasEPH5Entrance()) {
            Bundle bundle = null;
            // The config is cast to HashMap so it can be stored as Serializable, so callers must
            // pass a HashMap here.
            if (entranceConfig != null) {
                bundle = new Bundle();
                bundle.putSerializable("extraParams", (HashMap<String, Object>) entranceConfig);
            }
            openH5PageWithBundle(appContext, entrance.getEPH5Entrance(), bundle);
        }
    }

    /**
     * 打开扫描得到的URL结果
     *
     * @param context
     * @param url
     */
    public void openUrl(Context context, String url) {
        handleScanResult(context, url, false);
    }

    /**
     * 处理扫描得到的URL结果
     *
     * @param context
     * @param url
     * @param back    是否关闭当前页面
     */
    public void handleScanResult(Context context, String url, boolean back) {
        Epth5UriBean bean = Epth5UriBean.parse(url);

        // URLs that parse as an Epth5 URI open as applets and honour back; the other paths ignore
        // back.
        if (bean != null) {
            openH5PageWithFlag(context, url, back);
        } else {
            // When chat is enabled, the scan result first goes to the chat plugin as a
            // goOtherClientLogin request; it opens as a web page only if that request fails.
            if (ImSession.getInstance().isChatEnabled()) {
                Map<String, String> maps = new HashMap<>();
                maps.put("method", "goOtherClientLogin");
                maps.put("qrcoderesult", url);

                PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "openNewPage",
                        maps, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject response) {

                            }

                            @Override
                            public void onFailure(int code, String error, JsonObject response) {
                                openPageUrl(context, url);
                            }
                        });
            } else {
                openPageUrl(context, url);
            }
        }
    }

    /**
     * 打开web链接
     *
     * @param context
     * @param url
     */
    public void openPageUrl(Context context, String url) {
        openPageUrlInApp(context, url, "");
    }

    /**
     * 打开web小程序链接
     *
     * @param context
     * @param url
     * @param guid    小程序id
     */
    public void openPageUrlInApp(Context context, String url, String guid) {
        // The guid is empty for plain links opened through openPageUrl.
        Map<String, String> maps = new HashMap<>(2);
        maps.put("pageurl", url);
        maps.put("applicationguid", guid);
        postOpenNewPage(context, maps);
    }

    /**
     * 打开web链接，支持透明页面
     *
     * @param context
     * @param url
     * @param isTfuncpages true 打开透明页面显示
     */
    public void openPageUrlWithStyle(Context context, String url, boolean isTfuncpages) {
        // An empty or null URL is ignored; pagestyle "2" requests a transparent page.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Map<String, String> maps = new HashMap<>();
        maps.put("pageurl", url);

        if (isTfuncpages) {
            maps.put("pagestyle", "2");     //为2时，代表打开页面时使用透明界面。
        }

        postOpenNewPage(context, maps);
    }

    /**
     * 打开web链接
     *
     * @param context
     * @param maps
     */
    public void postOpenNewPage(Context context, Map<String, String> maps) {
        // Success is ignored; a failure shows the router's error message as a toast.
        PluginRouter.getInstance().dispatch(context, "ejs.provider.openNewPage",
                maps, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {

                    }

                    @Override
                    public void onFailure(int code, String error, JsonObject response) {
                        ToastUtil.showShort(error);
                    }
                });
    }

    /**
     * 打开原生target，包括原生页面和各种以址访问
     *
     * @param host   跳转发起方
     * @param target 跳转的页面的路由地址或类的完整路径
     * @param params 参数
     * @return
     */
    public boolean openTarget(final Object host, final Context context, String target, final Map<String, ? extends Object> params) {
        // 先交给ejs的路由插件处理
        boolean result = EjsPagePlugin.openPluginUrl(context, target, null);
        // The EJS plugin gets the first chance. Only if it declines are the other forms tried, so
        // target must be non-null by then, since startsWith is called on it.
        if (result) {
            return true;
        } else if (target.startsWith("/")) {
            // 以"/"开始的路由，使用route路由方式
            Postcard postcard = PageRouter.getsInstance().build(target);
            // Each parameter is added through withParam, which drops unsupported types. The route
            // counts as opened when navigation() returns non-null.
            if (params != null) {
                for (String key : params.keySet()) {
                    postcard = withParam(postcard, key, params.get(key));
                }
            }
            return postcard.withTarget(host).navigation() != null;
        } else if (target.equals(ScanCaptureActivity.class.getName()) || target.equals(CaptureHolderActivity.class.getName())) {
            // Both scanner classes are redirected to the "/func/scan" route. No params are passed,
            // and true is returned whatever navigation() yields.
            PageRouter.getsInstance().build("/func/scan").withTarget(host).navigation();
            return true;
        } else {
            // 通过类的完整路径方式进行跳转，不传参数
            try {
                // Any other string is treated as a class name and started without params; returns
                // false if the class cannot be loaded.
                Class<?> targetClass = Class.forName(target);
                Intent intent = new Intent(context, targetClass);
                context.startActivity(intent);
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 向路由添加参数
     *
     * @param postcard
     * @param key
     * @param value
     * @return
     */
    public Postcard withParam(Postcard postcard, String key, Object value) {
        // Picks the Postcard setter by the value's runtime type. An ArrayList, null or any other
        // type returns the postcard unchanged, so that parameter is lost.
        if (value instanceof Integer) {
            return postcard.withInt(key, (int) value);
        } else if (value instanceof Byte) {
            return postcard.withByte(key, (byte) value);
        } else if (value instanceof Short) {
            return postcard.withShort(key, (short) value);
        } else if (value instanceof Long) {
            return postcard.withLong(key, (long) value);
        } else if (value instanceof Float) {
            return postcard.withFloat(key, (float) value);
        } else if (value instanceof Double) {
            return postcard.withDouble(key, (double) value);
        } else if (value instanceof Boolean) {
            return postcard.withBoolean(key, (boolean) value);
        } else if (value instanceof String) {
            return postcard.withString(key, (String) value);
        } else if (value instanceof Character) {
            return postcard.withChar(key, (char) value);
        } else if (value instanceof int[]) {
            return postcard.withIntArray(key, (int[]) value);
        } else if (value instanceof byte[]) {
            return postcard.withByteArray(key, (byte[]) value);
        } else if (value instanceof short[]) {
            return postcard.withShortArray(key, (short[]) value);
        } else if (value instanceof long[]) {
            return postcard.withLongArray(key, (long[]) value);
        } else if (value instanceof float[]) {
            return postcard.withFloatArray(key, (float[]) value);
        } else if (value instanceof double[]) {
            return postcard.withDoubleArray(key, (double[]) value);
        } else if (value instanceof boolean[]) {
            return postcard.withBooleanArray(key, (boolean[]) value);
        } else if (value instanceof char[]) {
            return postcard.withCharArray(key, (char[]) value);
        } else if (value instanceof String[]) {
            return postcard.withStringArray(key, (String[]) value);
        } else if (value instanceof ArrayList) {
            // ArrayList 参数不做处理
        }
        return postcard;
    }

    /**
     * 启动H5页面
     *
     * @param context
     * @param url
     */
    public void openH5Page(Context context, String url) {
        openH5PageWithBundle(context, url, (Bundle) null);
    }

    /**
     * 打开H5页面，需要参数
     *
     * @param context
     * @param url
     * @param bundle
     */
    public void openH5PageWithBundle(Context context, String url, Bundle bundle) {
        openH5Applet(context, url, false, bundle);
    }

    /**
     * 打开H5页面，是否关闭前一个页面
     *
     * @param context
     * @param url
     * @param back
     */
    public void openH5PageWithFlag(Context context, String url, boolean back) {
        openH5Applet(context, url, back, null);
    }


    /**
     * 打开H5 applet
     *
     * @param context    context
     * @param url        h5 address
     * @param closeSelf  close self activity if true
     * @param parameters extra parameter
     */
    public void openH5Applet(Context context, String url, boolean closeSelf, Bundle parameters) {
        // openH5Page, openH5PageWithBundle and openH5PageWithFlag all reach this call and differ
        // only in closeSelf and parameters.
        AppletLauncher.openAppletByUri(context, url, closeSelf, null, null, parameters, null);
    }

    /**
     * 获取context
     *
     * @param object activity、fragment、view
     * @return
     */
    public static Context toContext(Object object) {
        // Resolves a host object to a Context: a Context itself, the Activity of a support or
        // platform Fragment (null when detached), or a View's context; anything else gives null.
        if (object instanceof Context) {
            return (Context) object;
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }
        if (object instanceof View) {
            return ((View) object).getContext();
        }
        return null;
    }
}
