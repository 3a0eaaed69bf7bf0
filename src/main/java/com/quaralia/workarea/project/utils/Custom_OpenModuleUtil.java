/*
 * Routes an app entrance or a raw URL to whichever opener can show it. openEntrance checks the H5
 * entrance first, then the Android entrance, then the EPH5 entrance. An H5 entrance is first tried
 * as a mini-program link, and otherwise opens as an embedded web page. An Android entrance goes to
 * the plugin opener, a page-router path or an Activity class name. EPH5 entrances and EPTH5 URLs
 * go to AppletLauncher. When a RecordBean is given, each opened H5 or EPH5 entrance, and each
 * mini-program launch, is recorded as a core or banner click. The only state is the lazily created
 * shared instance.
 */
package com.quaralia.workarea.project.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.bean.Entrance;
import com.quaralia.app.common.ImSession;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.plugin.EjsPagePlugin;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.workarea.project.bean.RecordBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Custom_OpenModuleUtil {
    /**
     * Created on the first getInstance call. The class holds no other fields, so every caller
     * shares one stateless helper.
     */
    private static Custom_OpenModuleUtil openModuleUtil;

    public static Custom_OpenModuleUtil getInstance() {
        if (openModuleUtil == null) {
            openModuleUtil = new Custom_OpenModuleUtil();
        }
        return openModuleUtil;
    }

    private Custom_OpenModuleUtil() {

    }

    /**
     * 打开入口
     *
     * @param bean
     * @param openTarget
     * @param context
     * @param entrance
     */
    public void openEntrance(RecordBean bean, Object openTarget, Context context, Entrance entrance) {
        // Passes null extras, so an EPH5 entrance gets a null Bundle and an Android page gets no
        // parameters.
        openEntrance(bean, openTarget, context, entrance, null);
    }

    /**
     * 打开入口
     *
     * @param bean
     * @param openTarget
     * @param context
     * @param entrance
     * @param extras   传给目标页面/模块的附加参数
     */
    public void openEntrance(RecordBean bean, Object openTarget, Context context, Entrance entrance, Map<String, ? extends Object> extras) {
        // Only the first matching kind is opened, in the order H5, Android, EPH5. An entrance with
        // none of them opens nothing and records nothing.
        if (entrance.hasH5Entrance()) {
            // The parser returns true for any URL starting with wechatminiprogram, even one
            // without an appid, so such an entrance never falls back to the web page.
            if (!parserMiniProgramParams(bean, context, entrance.getH5Entrance())) {
                // The entrance guid is sent to the web container as applicationguid.
                openH5Page(context, entrance.getH5Entrance(), entrance.getGuid());
                if (bean != null) {
                    // Recording runs after the page has been asked to open; catching here keeps a
                    // recording error from escaping openEntrance.
                    try {
                        // appType 1 is recorded as a core-app click and 2 as a banner click; any
                        // other value is not recorded. The third argument is false here and true
                        // on the mini-program path.
                        if (bean.getAppType() == 1) {
                            CustomRecordsUtil.coreAppClick(bean.getApp(), entrance.getH5Entrance(), false);
                        } else if (bean.getAppType() == 2) {
                            CustomRecordsUtil.bannerAppClick(bean.getApp(),entrance.getH5Entrance(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (entrance.hasAndroidEntrance()) {
            openAndroidPage(openTarget, context, entrance.getAndroidEntrance(), extras);
        } else if (entrance.hasEPH5Entrance()) {
            // Stays null when no extras are given, which lets the applet start without launch
            // arguments.
            Bundle args = null;
            if (extras != null) {
                args = new Bundle();
                // The whole extras map goes in under the single key "extraParams"; for this cast
                // to succeed the caller's map must be a HashMap.
                args.putSerializable("extraParams", (HashMap) extras);
            }
            openEpth5(context, entrance.getEPH5Entrance(), args);
            if (bean != null) {
                try {
                    if (bean.getAppType() == 1) {
                        CustomRecordsUtil.coreAppClick(bean.getApp(), entrance.getEPH5Entrance(), false);
                    } else if (bean.getAppType() == 2) {
                        CustomRecordsUtil.bannerAppClick(bean.getApp(),entrance.getEPH5Entrance(), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param bean
     * @param context
     * @param url    以wechatminiprogram开头时即返回true，即使其中没有appid
     * @return
     */
    public boolean parserMiniProgramParams(RecordBean bean, Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("wechatminiprogram")) {
                Uri uri = Uri.parse(url);
                String appid = "";
                String path = "";
                int type = 0;
                for (String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    if (key.equals("appid")) {
                        appid = value;
                    }
                    if (key.equals("path")) {
                        path = value;
                    }
                    if (key.equals("type")) {
                        // The type value must be decimal integer text for parseInt.
                        type = Integer.parseInt(value);
                    }
                }
                // With no appid nothing launches and nothing is recorded, but the method still
                // returns true below.
                if (!TextUtils.isEmpty(appid)) {
                    CommonUtils.goMininProgram(context, appid, path, type);
                    if (bean != null) {
                        try {
                            if (bean.getAppType() == 1) {
                                CustomRecordsUtil.coreAppClick(bean.getApp(), url, true);
                            } else if (bean.getAppType() == 2) {
                                CustomRecordsUtil.bannerAppClick(bean.getApp(),url, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // True tells openEntrance that the URL belonged to this scheme, so it must not
                // also open it as a web page.
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the same way as parserMiniProgramParams and returns the same result, but records no
     * click and takes no RecordBean.
     */
    public boolean openMiniProgramParams(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("wechatminiprogram")) {
                Uri uri = Uri.parse(url);
                String appid = "";
                String path = "";
                int type = 0;
                for (String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    if (key.equals("appid")) {
                        appid = value;
                    }
                    if (key.equals("path")) {
                        path = value;
                    }
                    if (key.equals("type")) {
                        type = Integer.parseInt(value);
                    }
                }
                if (!TextUtils.isEmpty(appid)) {
                    CommonUtils.goMininProgram(context, appid, path, type);
                }
                return true;
            }
        }
        return false;
    }

    public void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    public void openUrl(Context context, String url, boolean showShare) {
        // A non-null parse result marks the URL as an EPTH5 applet URI, which goes to
        // AppletLauncher with the share flag.
        Epth5UriBean uriBean = Epth5UriBean.parse(url);
        if (uriBean != null) {
            openEpth5(context, url, showShare);
        } else {
            // When chat is enabled, the URL is first handed to the IM plugin as "qrcoderesult"
            // with method goOtherClientLogin. Only a failure response falls back to opening it as
            // a web page; success does nothing more here.
            if (ImSession.getInstance().isChatEnabled()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("method", "goOtherClientLogin");
                params.put("qrcoderesult", url);
                // The plugin is picked by the IM type held in the current session.
                PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        openH5Page(context, url);
                    }

                    @Override
                    public void onResponse(JsonObject data) {

                    }
                });
            } else {
                openH5Page(context, url);
            }
        }
    }

    /**
     * 打开外部应用或内嵌页面
     *
     * @param context
     * @param url
     */
    public void openH5Page(Context context, String url) {
        // An empty or null URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            // The http prefix also matches https, so both go to the embedded page with an empty
            // guid.
            if (url.startsWith("http")) {
                openH5Page(context, url, "");
            } else {
                // Other schemes are offered to the system as ACTION_VIEW. If starting the activity
                // throws, for example because no app handles the scheme, the same URL falls back
                // to the embedded page.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    openH5Page(context, url, "");
                }
            }
        }
    }

    /**
     * 内嵌网页
     *
     * @param context
     * @param pageUrl
     */
    public void openH5Page(Context context, String pageUrl, String guid) {
        // Both keys are always put, so the map is sized for two entries; the guid may be empty
        // text.
        Map<String, String> params = new HashMap<>(2);
        params.put("pageurl", pageUrl);
        params.put("applicationguid", guid);
        openH5Page(context, params);
    }

    /**
     * 内嵌网页
     *
     * @param context
     * @param pageUrl
     */
    public void openH5Page(Context context, String pageUrl, boolean pagestyle) {
        // Unlike the guid overload, an empty URL returns here before anything is dispatched.
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", pageUrl);
        if (pagestyle) {
            // The pagestyle key is set to "2" only when the flag is true; otherwise it is left
            // out.
            params.put("pagestyle", "2");
        }
        openH5Page(context, params);
    }

    public void openH5Page(Context context, Map<String, String> params) {
        // Every embedded-page path ends here with a dispatch to ejs.provider.openNewPage. A
        // failure shows the returned message as a short toast, and success needs no further
        // action.
        PluginRouter.getInstance().dispatch(context, "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onResponse(JsonObject data) {

            }
        });
    }

    /**
     * Returns whether a page was opened. It tries the plugin URL handler first, then a router path
     * that starts with "/", and otherwise treats aPath as an Activity class name.
     */
    public boolean openAndroidPage(Object openTarget, Context openContext, String aPath, Map<String, ? extends Object> extras) {
        if (EjsPagePlugin.openPluginUrl(openContext, aPath, null)) {
            return true;
        }
        if (aPath.startsWith("/")) {
            Postcard postcard = PageRouter.getsInstance().build(aPath);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Each extra is added according to its runtime type; values of types
                    // postCardWithParams does not map are left out.
                    postcard = postCardWithParams(postcard, key, extras.get(key));
                }
            }
            // The router's navigation result is non-null only when a destination was reached, and
            // that decides the return value.
            Object object = postcard.withTarget(openTarget).navigation();
            return object != null;
        } else {
            try {
                // A fully qualified Activity class name is started with a plain explicit Intent,
                // so extras are not passed on this path. If the class is not found, the method
                // returns false.
                Class<?> clazz = Class.forName(aPath);
                openContext.startActivity(new Intent(openContext, clazz));
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Picks the Postcard setter that matches the value's runtime type, unboxing wrappers and
     * passing arrays as they are. A null value or any other type, ArrayList included, leaves the
     * postcard unchanged.
     */
    public Postcard postCardWithParams(Postcard postcard, String key, Object value) {
        if (value instanceof Integer) {
            return postcard.withInt(key, (Integer) value);
        } else if (value instanceof Byte) {
            return postcard.withByte(key, (Byte) value);
        } else if (value instanceof Short) {
            return postcard.withShort(key, (Short) value);
        } else if (value instanceof Long) {
            return postcard.withLong(key, (Long) value);
        } else if (value instanceof Float) {
            return postcard.withFloat(key, (Float) value);
        } else if (value instanceof Double) {
            return postcard.withDouble(key, (Double) value);
        } else if (value instanceof Boolean) {
            return postcard.withBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            return postcard.withString(key, (String) value);
        } else if (value instanceof Character) {
            return postcard.withChar(key, (Character) value);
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
        } else if (value instanceof ArrayList<?>) {
            // ArrayList 类型参数未处理
        }
        return postcard;
    }

    public void openEpth5(Context context, String uriStr) {
        // Defaults to no launch arguments; like the other overloads, this one ends in the
        // four-argument form.
        openEpth5(context, uriStr, null);
    }

    /**
     * @param context
     * @param uri
     * @param args    启动参数
     */
    public void openEpth5(Context context, String uri, Bundle args) {
        // The share option defaults to off when only launch arguments are given.
        openEpth5(context, uri, false, args);
    }

    public void openEpth5(Context context, String uri, boolean showShare) {
        // Launch arguments default to null when only the share flag is given.
        openEpth5(context, uri, showShare, null);
    }

    public void openEpth5(Context context, String uri, boolean showShare, Bundle args) {
        AppletLauncher.openAppletByUri(context, uri, showShare, null, null, args, null);
    }

    public void scan(PageHost pageHost) {
        // A fragment is preferred over the activity when both are present; a host with neither
        // starts no scan.
        if (pageHost.getFragment() != null) {
            ScanCaptureActivity.go(pageHost.getFragment());
        } else if (pageHost.getActivity() != null) {
            ScanCaptureActivity.go(pageHost.getActivity());
        }
    }

    /**
     * Returns null for any other type, and for a fragment that getActivity returns null for, such
     * as one not attached to an activity.
     */
    public static Context tryGetContext(Object openTarget) {
        if (openTarget instanceof Context) {
            return (Context) openTarget;
        } else if (openTarget instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) openTarget).getActivity();
        } else if (openTarget instanceof android.app.Fragment) {
            return ((android.app.Fragment) openTarget).getActivity();
        } else if (openTarget instanceof View) {
            return ((View) openTarget).getContext();
        }
        return null;
    }
}
