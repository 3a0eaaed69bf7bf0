/*
 * Reads the stored "platformurls" value and splits it on ";", returning null when the value is
 * empty; for example, "a;b;" gives ["a", "b"].
 */
package com.quaralia.app.common;

import android.text.TextUtils;

import com.quaralia.core.util.ConfigStorage;

/**
 * 处理带“;”的连接符
 */
public class PlatformUrls {
    public static String[] getPlatformUrls() {
        String platformUrls = ConfigStorage.INSTANCE.getString("platformurls");
        if (TextUtils.isEmpty(platformUrls)) {
            return null;
        }
        if (platformUrls.endsWith(";")) {
            platformUrls = platformUrls.substring(0, platformUrls.length() - 1);
        }
        return platformUrls.split(";");
    }
}
