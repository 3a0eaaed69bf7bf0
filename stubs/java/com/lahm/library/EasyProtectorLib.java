package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Stand-in for EasyProtector (com.lahm.library, not served): the device-safety checks, answered from what the device
 * reports: its build values (emulator), su binaries on the system paths (root) and a loadable Xposed bridge.
 */
public final class EasyProtectorLib {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

    private EasyProtectorLib() {
    }

    /** True when the build values are those of an emulator image (generic fingerprints, emulator hardware, SDK products). */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String[][] marks = {{"FINGERPRINT", Build.FINGERPRINT, "generic"}, {"FINGERPRINT", Build.FINGERPRINT, "emulator"},
                {"HARDWARE", Build.HARDWARE, "goldfish"}, {"HARDWARE", Build.HARDWARE, "ranchu"},
                {"HARDWARE", Build.HARDWARE, "vbox86"}, {"PRODUCT", Build.PRODUCT, "sdk"},
                {"MODEL", Build.MODEL, "Emulator"}, {"MODEL", Build.MODEL, "Android SDK built for"}};
        for (String[] mark : marks) {
            if (mark[1] != null && mark[1].contains(mark[2])) {
                if (callback != null) callback.findEmulator(mark[0] + "=" + mark[1]);
                return true;
            }
        }
        return false;
    }

    /** True when an su binary is on one of the system paths. */
    public static boolean checkIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /** True when the Xposed bridge can be loaded. */
    public static boolean checkIsXposedExist() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", false, EasyProtectorLib.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
