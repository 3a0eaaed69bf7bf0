package com.eldero.android.utils;

/**
 * Stand-in for the Eldero SDK's constants (the provincial service app's SDK, not served by any registry): the app
 * names for the SDK's services, set by {@link #init}, and the SDK's service addresses, here the stand-in server's.
 */
public final class Constant {
    /** The app id the real-name and face services know the app by. */
    public static String NAME_APPID = "";
    public static String NAME_ID = "";
    /** The SDK's HTTP services. */
    public static String JSSDK_HTTP_URL = "http://127.0.0.1:8787/rest/jssdk/";
    /** The JMAS gateway (sites and their services). */
    public static String JMAS_URL = "http://127.0.0.1:8787/rest/jmas/";
    /** The provincial service's legal-person login and user centre pages, and its ticket service. */
    public static String JSZW_FR_LOGIN_URL = "http://127.0.0.1:8787/rest/jssdk/frlogin";
    public static String JSZW_FR_USERCENTER_URL = "http://127.0.0.1:8787/rest/jssdk/usercenter";
    public static String JSSDK_GET_TICKET = "http://127.0.0.1:8787/rest/jssdk/getTicket";
    /** The provincial JPaaS gateway. */
    public static String JSZW_URL = "http://127.0.0.1:8787/rest/jpaas/";

    private Constant() {
    }

    public static void init(String nameId, String appId) {
        NAME_ID = nameId;
        NAME_APPID = appId;
    }
}
