/*
 * Holds app-wide constants: preference keys, page paths relative to the server root, permission
 * groups, a request code and cache lifetimes. The two card keys are static final, so they are
 * built once, when the class first loads, from the login id in the common info provider's extra
 * JSON. getServerBaseUrl derives the server root from a provider string, and page paths such as
 * the guide page are appended to that root.
 */
package com.quaralia.app.common;

import android.Manifest;

import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 应用中可能使用到的配置项
 */
public class AppConfig {
    // 是否启用密码复杂度验证
    public static String PASSWORD_COMPLEXITY_KEY = "complexpassword";
    // 是否启用经典风格
    public static String CLASSIC_STYLE_KEY = "classic";
    // 判断是否是调试面板跳过来的
    public static String DEBUG_PANEL_FLAG = "ejs_isDebugPanel";

    //业务名片页面
    public static String BUSINESS_CARD_PAGE_URL = "h5/mobileapp/pages/brand/business_card.html?isHidden=1";
    //意见反馈
    public static String FEEDBACK_PAGE_URL = "h5/mobileapp/pages/feedback/feedback_index.html";
    //版本更新
    public static String VERSION_UPDATE_PAGE_URL = "h5/mobileapp/pages/versionupdate/version_update.html";
    //设备操作指南
    public static String EQUIPMENT_GUIDE_PAGE_URL = "h5/mobileapp/pages/equipments/equipments_operation_guide.html";
    //应用内分享
    public static String SHARE_APP_PAGE_URL = "h5/mobileapp/pages/shareAPP/d.html?appguid=";

    //设备首页
    public static String EQUIPMENT_INDEX_PAGE_URL = "h5/mobileapp/pages/equipments/equipments_index.html";


    //全文搜索地址的配置 key
    public static String FULLTEXT_SEARCH_URL_KEY = "ejs_fulltextsearch-url";


    // 判断隐藏卡片的key
    public static final String HIDDEN_CARDS_KEY = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid") + "_hiddedcards";

    // 判断显示卡片的key
    public static final String DISPLAY_CARDS_KEY = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid") + "_displaycards";

    public static int CALL_LOG_REQUEST_CODE = 10001;

    public static String ANDROID_ENTER_TYPE = "androidenter";
    public static String PAGE_URL_PARAM = "pageUrl";
    public static String URL_PARAM = "url";
    public static String URL_TYPE_PARAM = "urltype";

    public final static String[] PHONE_AND_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String[] CALL_LOG_PERMISSIONS = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};

    public static final Long CACHE_TTL_SECONDS = 60L;
    /**
     * Refers to the same value as CACHE_TTL_SECONDS, so both read 60 seconds.
     */
    public static final Long DEFAULT_TTL_SECONDS = CACHE_TTL_SECONDS;


    // 截取到 "/rest/" 之前的服务根地址
    public static String getServerBaseUrl() {
        // Starts from the string the provider returns from getAccessToken, which must contain a
        // "/rest/" segment for a non-empty result.
        String result = ServiceLocator.requireService(ICommonInfoProvider.class).getAccessToken();
        // Appending a slash first lets a value that ends in "/rest" still match the "/rest/"
        // search below.
        if (!result.endsWith("/")) {
            result += "/";
        }
        // Keeps everything up to and including the slash before "rest", so "base/app/rest/api/"
        // becomes "base/app/". Without "/rest/", lastIndexOf gives -1 and the substring is empty.
        result = result.substring(0, result.lastIndexOf("/rest/") + 1);
        return result;
    }


    /**
     * 操作指南URL地址
     */
    public static String getEquipmentGuideUrl() {
        // The page path has no leading slash because the base already ends with one.
        return getServerBaseUrl() + EQUIPMENT_GUIDE_PAGE_URL;
    }

}
