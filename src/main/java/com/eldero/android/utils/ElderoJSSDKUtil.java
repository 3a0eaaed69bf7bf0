package com.eldero.android.utils;

import com.eldero.android.jssdklib.ElderoJSSDK;

/**
 * The app's calls into the Eldero JSSDK.
 */
public class ElderoJSSDKUtil {

    /** Hands the signed-in user (JSON with its token and user type) to the SDK before one of its services runs. */
    public static void TransmittingUserInfo(String userJson, int type) {
        ElderoJSSDK.setUserInfo(userJson, type);
    }

    /** Signs the user out of the SDK: it keeps no user any more. */
    public static void LoginOut() {
        ElderoJSSDK.setUserInfo(null, 0);
    }
}
