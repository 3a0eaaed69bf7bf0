/*
 * Detects the phone maker and vendor OS from Build fields and system properties so callers can
 * branch on device type. A static initializer reads three properties once at class load. Each
 * comes from build.prop in the system root when it is read, or else from SystemProperties.get via
 * reflection, and is lowercased. Maker checks compare Build.MANUFACTURER, Build.BRAND or
 * Build.BOARD, and Huawei versus Honor is split by the major Magic OS version.
 */
package com.quaralia.push.vendor;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class RomChecker {
    /**
     * Lowercased once, so brand checks ignore case.
     */
    private static final String brand = Build.BRAND.toLowerCase();
    private static String miuiVersion;
    private static String displayId;
    private static String versionMagic;

    static {
        Properties prop = new Properties();
        // build.prop is read only below Android O; from O onward every value comes through
        // reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(is);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(is);
            }
        }
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getStringMethod = clazz.getDeclaredMethod("get", String.class);
            miuiVersion = readProp(prop, getStringMethod, "ro.miui.ui.version.name");
            displayId = readProp(prop, getStringMethod, "ro.build.display.id");
            versionMagic = readProp(prop, getStringMethod, "ro.build.version.magic");
        } catch (Exception e) {
            // If reflection setup fails, all three properties stay null, so the checks built on
            // them return false or see version 0.
            e.printStackTrace();
        }
    }

    public static boolean isFlyme() {
        // readProp lowercases values, so this lowercase match also catches Flyme written with
        // capitals.
        return !TextUtils.isEmpty(displayId) && displayId.contains("flyme");
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(miuiVersion);
    }

    /**
     * Compared exactly against Build.BOARD, which is why both letter cases are listed.
     */
    private static final String[] MEIZU_BOARDS = {"m9", "M9", "mx", "MX"};

    public static boolean isMeizu() {
        return isBoardIn(MEIZU_BOARDS) || isFlyme();
    }

    public static boolean isXiaomi() {
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }

    public static boolean isVivo() {
        return brand.contains("vivo") || brand.contains("bbk");
    }

    public static boolean isOppo() {
        return brand.contains("oppo");
    }

    public static boolean isHuawei() {
        // A Honor device counts as Huawei only when Magic OS is below 6 or absent, and as Honor
        // otherwise, so isHuawei and isHonor never both return true.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || ("honor".equalsIgnoreCase(Build.MANUFACTURER) && !isMagicOs6OrNewer());
    }

    public static boolean isHonor() {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER) && isMagicOs6OrNewer();
    }

    public static boolean isMagicOs6OrNewer() {
        // This compares the leading major version number, so "7.0" and "10.0" both count as 6 or
        // newer.
        return majorVersion(versionMagic) >= 6;
    }

    private static int majorVersion(String version) {
        int i = 0;
        // Skips any non-digit prefix; null or digit-free input yields 0. For magicos_6.1 this
        // stops at 6, reads 6 and halts at the dot.
        while (version != null && i < version.length() && !Character.isDigit(version.charAt(i))) {
            i++;
        }
        int major = 0;
        // Parsing stops once the value reaches 10000, so a long run of digits cannot overflow int.
        while (version != null && i < version.length() && Character.isDigit(version.charAt(i)) && major < 10000) {
            major = major * 10 + (version.charAt(i) - '0');
            i++;
        }
        return major;
    }

    private static boolean isBoardIn(String[] boards) {
        if (Build.BOARD == null) {
            return false;
        }

        for (String board : boards) {
            if (Build.BOARD.equals(board)) {
                return true;
            }
        }
        return false;
    }

    private static String readProp(Properties prop, Method getStringMethod, String propName) {
        String ans = prop.getProperty(propName);
        if (ans == null) {
            try {
                // Consulted only when the file gave no value; an invocation error leaves the value
                // null.
                ans = (String) getStringMethod.invoke(null, propName);
            } catch (Exception e) {
            }
        }
        return ans != null ? ans.toLowerCase() : ans;
    }

    private static void closeQuietly(Closeable object) {
        if (object != null) {
            try {
                object.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
