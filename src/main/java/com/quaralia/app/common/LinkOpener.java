/*
 * Opens a link received from outside, choosing the path by its content. An Epth5 URI opens as an
 * applet, the "custom" type goes to the plugin openNewPage provider, a class name starts that
 * Activity with the URL, and any other valid URL goes to openNewPage. Once a branch handles the
 * link, the three saved fields are cleared, so openPendingLink acts only once per stored link.
 */
package com.quaralia.app.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.plugin.request.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部连接点开处理
 */
public class LinkOpener {

    public static void openLink(Context context, String pageUrl, String activityClass, String urlType) {
        Epth5UriBean bean = Epth5UriBean.parse(pageUrl);
        LogFacade.warn( () -> buildPushDetailLabel(pageUrl));

        // Any running copy of the applet is closed first, so the link opens in a fresh instance.
        if (bean != null) {
            // 关闭已经开启的应用
            AppletManager.closeApplet(bean.getAppid());
            AppletLauncher.openAppletByBean(context, bean, true);
            clearPendingLink();
        } else if (TextUtils.equals("custom", urlType)) {   // 自定义URL
            Map<String, String> maps = new HashMap<>(1);
            maps.put("pageurl", pageUrl);
            PluginRouter.getInstance().dispatch(context, "ejs.provider.openNewPage",
                    maps, null);
            clearPendingLink();
        } else if (!TextUtils.isEmpty(activityClass)) {
            try {
                Class<?> cls = Class.forName(activityClass);
                // An empty URL starts nothing and leaves the saved link in place.
                if (cls != null && !TextUtils.isEmpty(pageUrl)) {
                    Intent intent = new Intent(context, cls);
                    intent.putExtra("url", pageUrl);
                    clearPendingLink();
                    context.startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                clearPendingLink();
            }
        } else {
            // An invalid URL leaves the saved link in place.
            if (URLUtil.isValidUrl(pageUrl)) {
                Map<String, String> maps = new HashMap<>(1);
                maps.put("pageurl", pageUrl);
                PluginRouter.getInstance().dispatch(context, "ejs.provider.openNewPage",
                        maps, null);
                clearPendingLink();
            }
        }
    }

    private static Object buildPushDetailLabel(String pageUrl) {
         return "openPushMessageDetailPage：" + pageUrl;
    }


    public static void openPendingLink(Context context) {
        String linkUrl = ConfigStorage.INSTANCE.getString(AppConfig.PAGE_URL_PARAM);
        String androidActivityClass = ConfigStorage.INSTANCE.getString(AppConfig.ANDROID_ENTER_TYPE);
        String urlType = ConfigStorage.INSTANCE.getString(AppConfig.URL_TYPE_PARAM);
        openLink(context, linkUrl, androidActivityClass, urlType);
    }

    /**
     * 清除保存的待打开链接
     */
    public static void clearPendingLink() {
        ConfigStorage.INSTANCE.putString(AppConfig.PAGE_URL_PARAM, "");
        ConfigStorage.INSTANCE.putString(AppConfig.ANDROID_ENTER_TYPE, "");
        ConfigStorage.INSTANCE.putString(AppConfig.URL_TYPE_PARAM, "");
    }

    /**
     * Splits "a=1&b=2" into {a=1, b=2}. Pieces without exactly one "=", such as "c" or "d=e=f",
     * are skipped, and values stay as undecoded strings. param must be non-null.
     */
    public static Map<String, Object> parseQuery(String param) {
        Map<String, Object> paramsMap = new HashMap<>(0);
        String[] params = param.split("&");
        for (String p : params) {
            String[] keyValue = p.split("=");
            if (keyValue.length == 2) {
                paramsMap.put(keyValue[0], keyValue[1]);
            }
        }
        return paramsMap;
    }
}
