package com.eldero.android.jssdklib;

import android.content.Context;

/**
 * Stand-in for the Eldero JSSDK (the provincial service app's SDK, not served by any registry): the app starts it
 * with its context and the SDK's service address. It keeps both for the SDK's pages; it calls no server itself.
 */
public final class ElderoJSSDK {
    private static Context context;
    private static String serviceUrl;

    private ElderoJSSDK() {
    }

    public static void initJSSDK(Context appContext, String url) {
        context = appContext.getApplicationContext();
        serviceUrl = url;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static String getServiceUrl() {
        return serviceUrl;
    }
}
