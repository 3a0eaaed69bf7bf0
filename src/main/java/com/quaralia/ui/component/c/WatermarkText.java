/*
 * Returns the watermark text for the logged-in user: a value stored in ConfigStorage under a
 * per-login key, or the user's display name when that value is empty.
 */
package com.quaralia.ui.component.c;

import android.text.TextUtils;

import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

public class WatermarkText {
    /**
     * Key is the login id from the provider's extra JSON plus a fixed suffix, e.g. login id "abc"
     * gives "abc_Key_WaterMark".
     */
    private static String getUserWatermarkKey() {
        return String.format("%s_Key_WaterMark",
                ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
    }
    
    public static String getWatermarkText() {
        // 从首选项缓存个人水印文本
        if (TextUtils.isEmpty(ConfigStorage.INSTANCE.getString(getUserWatermarkKey()))) {
            // 返回用户名
            return ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("displayname");
        }
        // Reads storage a second time rather than reusing the first read.
        return ConfigStorage.INSTANCE.getString(getUserWatermarkKey());
    }
}
