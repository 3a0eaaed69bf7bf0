/*
 * Reads device details used to adapt to different ROMs: the soft keyboard height of an Activity,
 * the lowercased brand, and the MIUI version name and build display id. The two build values are
 * loaded once in the static block. Before Android O they are read from build.prop first. On any
 * version, a key missing from the file is looked up through the hidden SystemProperties.get
 * method, reached by reflection.
 */
package com.quaralia.app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 设备信息 ,用于处理不同Rom的设备适配
 */
public class DeviceInfo {

    /**
     * Returns -1 for a null context or for one that is not an Activity. Otherwise it subtracts the
     * status bar height and the visible window height from the real screen height: 2400 - 80 -
     * 1500 gives 820.
     */
    public static int getKeyboardHeight(Context context) {
        if (context == null) {
            return -1;
        }

        Rect r = new Rect();
        try {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return -1;
        }

        return (com.qmuiteam.qmui.util.QMUIDisplayHelper.getRealScreenSize(context)[1] - com.qmuiteam.qmui.util.QMUIDisplayHelper.getStatusBarHeight(context)) - r.height();
    }


    private static final String      MEIZU_BRAND_MARKERS[] = new String[]{"m9", "M9", "mx", "MX"};

    /**
     * Lowercased once at class load, so comparisons against it must use lowercase text.
     */
    private static final String      BRAND                 = android.os.Build.BRAND.toLowerCase();

    // MIUI 版本名
    private static       String      MIUI_VERSION          = null;

    // 显示id
    private static       String      DISPLAY_ID            = null;

    static {
        final Properties properties = new Properties();

        // From Android O on, the file is not read, so properties stays empty and every lookup goes
        // through reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(fis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fis);
            }
        }
        try {
            // If the class or method cannot be found, both fields stay null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            MIUI_VERSION = readBuildProperty(properties, method, "ro.miui.ui.version.name");
            DISPLAY_ID = readBuildProperty(properties, method, "ro.build.display.id");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the build.prop value and falls back to invoking the static method with a null
     * receiver. Returns null when both fail, otherwise the value in lowercase.
     */
    private static String readBuildProperty(final Properties properties, final Method method, final String name) {
        String result = properties.getProperty(name);
        if (result == null) {
            try {
                result = (String) method.invoke(null, name);
            } catch (final Exception e) {
                // Do nothing;
            }
        }

        if (result != null) {
            result = result.toLowerCase();
        }
        return result;
    }

    private static void closeQuietly(final Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
