/*
 * Receives push-notification taps and forwards them without a screen of its own. getAndOpen takes
 * the target url, enter type and push mode from the query of the intent's data URI. For a
 * logged-in user, open opens the link directly; otherwise it stores the three values in
 * ConfigStorage and launches the launcher activity named in the app's meta-data. On both paths
 * dealMessageState then marks server-managed messages through the plugin router, and the activity
 * finishes. onNewIntent runs the same path when an existing instance is reused.
 */
package com.quaralia.workarea.project.view;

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
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送转发用的Activity
 */

public class Custom_PushTranslaterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAndOpen(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getAndOpen(Intent intent) {
        // Logs the url extra lazily through a supplier; the values actually used come from the
        // data URI below, not from extras.
        LogFacade.verbose(() -> {
            return "url：" + intent.getStringExtra("url");
        });
        String url = null;
        String enterType = null, pushMode = null;

        Uri uri = intent.getData();
        // With no data URI or an opaque one, all three values stay null. When a hierarchical URI
        // is present, each missing parameter becomes an empty string.
        if (uri != null) {
            if (uri.isHierarchical()) {
                url = uri.getQueryParameter(AppConfig.URL_PARAM) != null ? uri.getQueryParameter(AppConfig.URL_PARAM) : "";
                enterType = uri.getQueryParameter(AppConfig.ANDROID_ENTER_TYPE) != null ? uri.getQueryParameter(AppConfig.ANDROID_ENTER_TYPE) : "";
                pushMode = uri.getQueryParameter(AppConfig.URL_TYPE_PARAM) != null ? uri.getQueryParameter(AppConfig.URL_TYPE_PARAM) : "";
            }
        }
        open(url, enterType, pushMode);
    }

    public void open(String url, String enterType, String pushMode) {

        if (ServiceLocator.requireService(ICommonInfoProvider.class).isLoggedIn()) {
            LinkOpener.openLink(this, url, enterType, pushMode);
        } else {
            // Saved for use after login; the url goes under PAGE_URL_PARAM, a different key from
            // the URL_PARAM it was read from.
            ConfigStorage.INSTANCE.putString(AppConfig.PAGE_URL_PARAM, url);
            ConfigStorage.INSTANCE.putString(AppConfig.ANDROID_ENTER_TYPE, enterType);
            ConfigStorage.INSTANCE.putString(AppConfig.URL_TYPE_PARAM, pushMode);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                // The target comes from the meta-data entries launcer_act and packName. If either
                // is missing, the toString call throws and is caught below, which shows a toast
                // instead of navigating.
                ApplicationInfo appInfo = this.getPackageManager()
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String launcer_act = appInfo.metaData.get("launcer_act").toString();
                String packageName = appInfo.metaData.get("packName").toString();
                intent.setComponent(new ComponentName(packageName, launcer_act));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showLong("页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
            }
        }
        // Runs on both paths and before finish, so the message status is updated even when the
        // user must log in first.
        dealMessageState(url);
        finish();
    }

    /**
     * updatemode为server的消息，通过插件将其status设为1
     */
    private void dealMessageState(String url) {
        if (!TextUtils.isEmpty(url)) {

            Map<String, Object> map;
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(url);
            if(epth5UriBean != null){
                map = LinkOpener.parseQuery(epth5UriBean.getQuery());
            }else{
                map = UrlParamParser.parseUrlParams(url);
            }
            String queryString = null;
            // Falls back to plain query parsing when neither parser found updatemode; without a
            // "?", indexOf gives -1, so the whole url is parsed. Example:
            // "page?messageguid=a1&updatemode=server" yields messageguid a1 and updatemode server.
            if(map == null || !map.containsKey("updatemode")) {
                queryString = url.substring(url.indexOf("?") + 1);
                map = LinkOpener.parseQuery(queryString);
            }

            // Missing keys become empty strings, so a server message without messageguid is still
            // dispatched with an empty guid.
            String messageguid = map.get("messageguid") != null ? map.get("messageguid").toString() : "";
            String updatemode = map.get("updatemode") != null ? map.get("updatemode").toString() : "";

            if (TextUtils.equals("server", updatemode)) {
                Map<String, String> params = new HashMap<>(3);
                params.put("method", "setStatusByMessageguid");
                params.put("messageguid", messageguid);
                params.put("status", "1");

                // No callback is passed, so the result of the status update is not observed here.
                PluginRouter.getInstance().dispatch(AppContext.getApplication(), "message.provider.serverOperation", params, null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getAndOpen(intent);
    }

}
