package com.eldero.android.utilslibrary;

import android.app.Application;
import android.content.Context;

import com.eldero.android.jssdklib.ElderoJSSDK;

/**
 * Stand-in for the Eldero SDK's utilities library (not served by any registry): the application the SDK was started
 * with (the JSSDK's init hands it over).
 */
public final class UtilsInit {
    private UtilsInit() {
    }

    public static Application getApp() {
        Context context = ElderoJSSDK.getContext();
        if (context == null) {
            throw new IllegalStateException("the Eldero JSSDK is not initialised");
        }
        return (Application) context;
    }
}
