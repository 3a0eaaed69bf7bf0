/*
 * Acts as a relay for push and link intents and has no screen of its own. handleIntent takes url,
 * androidEnter and urltype from the intent extras, and only when ConnectionChecker reports a
 * connection. It falls back to the query parameters of getIntent()'s data Uri. routeToLauncher
 * either opens the link at once for a logged-in user, or stores the three values in ConfigStorage
 * and starts the launcher activity named in manifest meta-data. In both cases it then asks the
 * message plugin to mark the message read if the url says so, and finishes.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.common.AppConfig;
import com.quaralia.app.common.LinkOpener;
import com.quaralia.app.v820.util.UrlParamParser;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.ConnectionChecker;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送及链接跳转的中转页, 解析参数后打开目标页面
 */
public class PushTranslaterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passed to LogFacade.verbose as a method reference, so the message string is built only when
     * LogFacade calls it.
     */
    private Object getLogMessage() {
        return "url：" + getIntent().getStringExtra("url");
    }

    public void handleIntent(Intent intent) {
        LogFacade.verbose(this::getLogMessage);
        Uri uri = getIntent().getData();

        //读取intent数据
        String url = null;
        String androidEnter = null;
        String urltype = null;
        // Without a connection the extras are skipped and url stays null, so the Uri branch below
        // becomes the only source.
        if (ConnectionChecker.isConnected() || ConnectionChecker.isWifi()) {
            if (intent.getExtras() != null) {
                url = intent.getExtras().getString("url");
                androidEnter = intent.getExtras().getString("androidEnter");
                urltype = intent.getExtras().getString("urltype");
            }
        }
        //通过Uri跳转
        if (uri != null && uri.isHierarchical()) {
            // The Uri is used only when url or androidEnter is still empty, and then all three
            // values are replaced. For example, extras with url "x" and no androidEnter end up
            // with every value taken from the Uri. A missing query parameter becomes "" rather
            // than null.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(androidEnter)) {
                if (uri.getQueryParameter(AppConfig.URL_PARAM) != null) {
                    url = uri.getQueryParameter(AppConfig.URL_PARAM);
                } else {
                    url = "";
                }
                if (uri.getQueryParameter(AppConfig.ANDROID_ENTER_TYPE) != null) {
                    androidEnter = uri.getQueryParameter(AppConfig.ANDROID_ENTER_TYPE);
                } else {
                    androidEnter = "";
                }
                if (uri.getQueryParameter(AppConfig.URL_TYPE_PARAM) != null) {
                    urltype = uri.getQueryParameter(AppConfig.URL_TYPE_PARAM);
                } else {
                    urltype = "";
                }
            }
        }

        // url may still be null here when there is no Uri and no connection; updateMessageStatus
        // treats null as empty.
        routeToLauncher(url, androidEnter, urltype);
    }

    public void routeToLauncher(String url, String androidEnter, String urltype) {
        //已登录则直接打开链接
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isLoggedIn()) {
            // A logged-in user goes straight to the target through LinkOpener, and nothing is
            // stored.
            LinkOpener.openLink(this, url, androidEnter, urltype);
        } else {
            //未登录的情况下将参数保存
            ConfigStorage.INSTANCE.putString(AppConfig.PAGE_URL_PARAM, url);
            // url is stored under PAGE_URL_PARAM, not URL_PARAM, so any code that reads it back
            // must use that key.
            ConfigStorage.INSTANCE.putString(AppConfig.ANDROID_ENTER_TYPE, androidEnter);
            ConfigStorage.INSTANCE.putString(AppConfig.URL_TYPE_PARAM, urltype);
            //未登录的情况下跳转主页
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            // An explicit component is set below, so the MAIN/LAUNCHER action and category only
            // shape the intent sent to the configured entry activity.
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                // 从 meta-data 读取启动页配置
                ApplicationInfo applicationInfo = this.getPackageManager()
                        .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                // If the metaData bundle or either key is absent, toString() throws
                // NullPointerException. That exception, like a failing startActivity, lands in the
                // catch below.
                String act = applicationInfo.metaData.get("launcer_act").toString();
                String pack = applicationInfo.metaData.get("packName").toString();
                launchIntent.setComponent(new ComponentName(pack, act));
                startActivity(launchIntent);
            } catch (Exception e) {
                // Every failure while resolving or starting the launcher shows the same long
                // toast, and the relay still finishes afterwards.
                ToastUtil.showLong("页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
            }
        }
        //更新通信消息状态
        updateMessageStatus(url);
        // finish() runs on both branches and after the status update, so this activity never stays
        // on the back stack.
        finish();
    }

    /**
     * Marks a message read on the server only when the url carries updatemode=server. For example,
     * "p?messageguid=g1&updatemode=server" sends method=setStatusByMessageguid, messageguid=g1 and
     * status=1.
     */
    private void updateMessageStatus(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Urls that Epth5UriBean can parse have only their query parsed by LinkOpener; other
            // urls go through UrlParamParser.
            Epth5UriBean uriBean = Epth5UriBean.parse(url);
            Map<String, Object> paramsMap = null;
            if (uriBean != null) {
                paramsMap = LinkOpener.parseQuery(uriBean.getQuery());
            }
            else {
                paramsMap = UrlParamParser.parseUrlParams(url);
            }
            // If the first parse yields no updatemode, the text after the first '?' is parsed
            // instead. With no '?', indexOf returns -1, so the substring starts at 0 and the whole
            // url is parsed.
            if (null == paramsMap || !paramsMap.containsKey("updatemode")) {
                paramsMap = LinkOpener.parseQuery(url.substring(url.indexOf("?") + 1));
            }
            // A missing messageguid is sent as "".
            String messageguid = paramsMap.get("messageguid") != null ? paramsMap.get("messageguid").toString() : "";
            String updatemode = paramsMap.get("updatemode") != null ? paramsMap.get("updatemode").toString() : "";
            if (TextUtils.equals("server", updatemode)) {
                Map<String, String> paramsWebserviceMap = new HashMap<>(3);
                paramsWebserviceMap.put("method", "setStatusByMessageguid");
                //消息guid
                paramsWebserviceMap.put("messageguid", messageguid);
                //状态
                paramsWebserviceMap.put("status", "1");
                // The plugin call passes a null callback, so its result is not observed here.
                PluginRouter.getInstance().dispatch(AppContext.getApplication(), "message.provider.serverOperation", paramsWebserviceMap, null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to a running instance take the same path as onCreate.
        handleIntent(intent);
    }
}
