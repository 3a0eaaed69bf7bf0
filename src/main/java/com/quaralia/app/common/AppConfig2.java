/*
 * Holds static helpers for app configuration: ordering dotted version strings, reading one
 * build-time value, and turning string flags from ConfigStorage.INSTANCE into version numbers and
 * feature switches. Version ordering runs from compareVersion through compareVersionParts to
 * compareVersionPart, one dotted part at a time. getBuildConfigValue reads a static field by
 * reflection from a BuildConfig class, and falls back to the application's manifest meta-data when
 * the field can't be read. The static configPackage decides which BuildConfig classes that lookup
 * tries.
 */
package com.quaralia.app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.platform.log.LogFacade;

public class AppConfig2 {

    /**
     * When null or empty, getBuildConfigValue tries the workarea BuildConfig and then the
     * application package's BuildConfig. Otherwise it tries only configPackage + ".BuildConfig".
     */
    private static String configPackage;

    /**
     * a比b大返回1，a==b返回0，a比b小返回-1
     */
    public static int compareVersion(String a, String b) {
        // The regex "\\." splits on a literal dot, so "1.10.2" becomes ["1","10","2"].
        // String.split drops trailing empty parts, so "1." gives ["1"]. A null argument throws
        // NullPointerException.
        return compareVersionParts(a.split("\\."), b.split("\\."));
    }

    /**
     * The first differing part in the shared prefix decides the result. If the whole prefix is
     * equal, the array with more parts is the greater. For example, "1.2" against "1.2.0" has an
     * equal prefix ["1","2"], and b is longer, so the result is -1.
     */
    private static int compareVersionParts(String[] aParts, String[] bParts) {
        if (aParts.length == bParts.length) {
            for (int i = 0; i < aParts.length; i++) {
                int partResult = compareVersionPart(aParts[i], bParts[i]);
                if (partResult != 0) {
                    return partResult;
                }
            }
            return 0;
        } else if (bParts.length > aParts.length) {
            for (int i = 0; i < aParts.length; i++) {
                int partResult = compareVersionPart(aParts[i], bParts[i]);
                if (partResult != 0) {
                    return partResult;
                }
            }
            return -1;
        } else {
            for (int i = 0; i < bParts.length; i++) {
                int partResult = compareVersionPart(aParts[i], bParts[i]);
                if (partResult != 0) {
                    return partResult;
                }
            }
            return 1;
        }
    }

    /**
     * Both parts are compared as numbers only when each converts to a non-negative int. For
     * example, "10" against "9" gives 10 > 9, so the result is 1. Otherwise the raw strings are
     * compared, so "10a" against "9" gives -1 because '1' sorts before '9'.
     */
    private static int compareVersionPart(String a, String b) {
        int am = StringUtil.toIntWithDefault(a, -1);
        int bm = StringUtil.toIntWithDefault(b, -1);

        if (am >= 0 && bm >= 0) {
            return am > bm ? 1 : am < bm ? -1 : 0;
        }
        // String.compareTo can return any magnitude. The branches below reduce it to 1, -1 or 0 to
        // match the numeric path.
        int result = a.compareTo(b);
        if (result > 0) {
            return 1;
        } else if (result < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Lookup order is com.quaralia.workarea.BuildConfig, then <package name>.BuildConfig, then the
     * manifest meta-data. When configPackage is set, only its BuildConfig is tried before the
     * meta-data. Returns null if none of them has the key.
     */
    public static Object getBuildConfigValue(String key) {
        if (TextUtils.isEmpty(configPackage)) {
            try {
                // get(null) reads a static field. Because this catch takes any Exception, every
                // failure here falls through to the application package's BuildConfig.
                return Class.forName("com.quaralia.workarea" + ".BuildConfig").getDeclaredField(key).get(null);
            } catch (Exception e1) {
                try {
                    return Class.forName(AppContext.getApplication().getPackageName() + ".BuildConfig").getDeclaredField(key).get(null);
                } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                    String msg = "BuildConfig 获取值失败 :" + e.getMessage();
                    // The message is built first. The lambda hands it to LogFacade.verbose through
                    // echo.
                    LogFacade.verbose(() -> echo(msg));
                }
            }
        } else {
            try {
                return Class.forName(configPackage + ".BuildConfig").getDeclaredField(key).get(null);
            } catch (Exception e1) {
                String msg = "BuildConfig 获取值失败 :" + e1.getMessage();
                LogFacade.verbose(() -> echo(msg));
            }
        }

        //BuildConfig 中取不到时，读取应用的 meta-data
        try {
            // This is reached after any BuildConfig lookup fails. GET_META_DATA is the flag that
            // makes the returned ApplicationInfo carry the metaData bundle.
            ApplicationInfo appInfo = AppContext.getApplication().getPackageManager()
                    .getApplicationInfo(AppContext.getApplication().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.get returns null for a key that is absent, so a missing key also ends in
                // null.
                return appInfo.metaData.get(key);
            }
        } catch (Exception e1) {
            String msg = "BuildConfig 获取值失败 :" + e1.getMessage();
            LogFacade.verbose(() -> echo(msg));
        }
        return null;
    }

    public static String getAppVersionName() {
        return getVersionName(AppContext.getApplication());
    }

    /**
     * Returns its argument unchanged, which lets a lambda yield the message as an Object.
     */
    private static Object echo(String msg) {
        return msg;
    }

    public static String getVersionName(Context context) {
        return ActivityUtil.getVersionName(context);
    }

    /**
     * Only the exact stored string "7" selects 7. A missing value or any other value gives 8.
     */
    public static int getContactVersion() {
        if (TextUtils.equals(ConfigStorage.INSTANCE.getString("mbframe-version-contact"), "7")) {
            return 7;
        }
        return 8;
    }


    /**
     * True for every stored value except the exact string "7", including a missing one.
     */
    public static boolean isUserCenter8() {
        return 8 == getUserCenterVersion();
    }

    public static int getUserCenterVersion() {
        if (TextUtils.equals(ConfigStorage.INSTANCE.getString("mbframe-version-usercenter"), "7")) {
            return 7;
        }
        return 8;
    }

    /**
     * A missing value counts as disabled. Only the exact string "1" enables the gesture check.
     */
    public static boolean isGestureCheckDisabled() {
        return !TextUtils.equals(ConfigStorage.INSTANCE.getString("mbframe-check-gesture-local"), "1");
    }

    public static boolean isWatermarkEnabled() {
        String enableWatermark = ConfigStorage.INSTANCE.getString("enable_watermark");
        // Watermarking is on for "1", null or "", and off for any other value. For example, "0"
        // gives false.
        return TextUtils.equals(enableWatermark, "1") || TextUtils.isEmpty(enableWatermark);
    }

    public static boolean isSoaVersion951() {
        // Requires the exact string "951". Values such as "9.5.1" give false.
        return TextUtils.equals(ConfigStorage.INSTANCE.getString("mbframe-version-soa"), "951");
    }

    public static boolean isGrayUpdateEnabled() {
        // Only the exact string "1" enables gray updates. A missing value disables them.
        return TextUtils.equals(ConfigStorage.INSTANCE.getString("grayupdate"), "1");
    }

    public static boolean isSmsEnabled() {
        // SMS stays enabled unless the value is exactly "0", so a missing value counts as enabled.
        return !TextUtils.equals(ConfigStorage.INSTANCE.getString("smsenable"), "0");
    }

}
