package com.eldero.android.jssdklib;

import android.content.Context;

/**
 * Stand-in for the Eldero JSSDK (the provincial service app's SDK, not served by any registry): the app starts it
 * with its context and the SDK's service address, and hands it the signed-in user. It keeps them for the SDK's
 * pages; it calls no server itself.
 */
public final class ElderoJSSDK {
    private static Context context;
    private static String serviceUrl;
    private static String userInfo;
    private static int userType;

    private ElderoJSSDK() {
    }

    public static void initJSSDK(Context appContext, String url) {
        context = appContext.getApplicationContext();
        serviceUrl = url;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    public static String getServiceUrl() {
        return serviceUrl;
    }

    /** The signed-in user the app hands the SDK (JSON with its token) and the kind of user. */
    public static void setUserInfo(String json, int type) {
        userInfo = json;
        userType = type;
    }

    public static String getUserInfo() {
        return userInfo;
    }

    public static int getUserType() {
        return userType;
    }
}
