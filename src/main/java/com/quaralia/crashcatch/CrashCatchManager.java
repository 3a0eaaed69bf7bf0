/*
 * Sets up crash capture once per process and lists the report files it leaves behind. init keeps
 * the first Application it receives and starts TriggerUtil. It then registers native capture and
 * the Java uncaught-exception handler, each writing into its own folder under the app cache
 * directory. The two getters rebuild those same folder paths from the stored Application, so they
 * depend on init having run first and on the folder names matching the ones used at setup.
 */
package com.quaralia.crashcatch;

import android.app.Application;
import android.util.Log;

import com.quaralia.crash.utils.TriggerUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CrashCatchManager {

    private Application application;

    private static CrashCatchManager instance;

    private CrashCatchManager() {
    }

    public static CrashCatchManager getInstance() {
        if (instance == null) {
            instance = new CrashCatchManager();
        }
        return instance;
    }

    public void init(Application application) {
        // Only the first call does anything; later calls, even with a different Application,
        // return without any change.
        if (this.application == null) {
            this.application = application;
            TriggerUtil.getInstance().init(application, "3600", "3");
            initNativeCrash();
            initJavaCrash();
        }
    }

    private void initNativeCrash() {
        File nativeCrashDir = new File(application.getCacheDir(), "epoint_native_crash");
        if (!nativeCrashDir.exists()) {
            nativeCrashDir.mkdirs();
            Log.i("TAG", "initNativeCrash: ");
        }
        NativeCrash.initNativeCrash(nativeCrashDir.getAbsolutePath());
    }

    private void initJavaCrash() {
        File javaCrashDir = new File(application.getCacheDir(), "epoint_java_crash");
        if (!javaCrashDir.exists()) {
            javaCrashDir.mkdirs();
            Log.i("TAG", "initNativeCrash: ");
        }
        JavaCrashHandler.install(javaCrashDir.getAbsolutePath());
    }

    public List<File> getNativeCrashFiles() {
        File file = new File(application.getCacheDir(), "epoint_native_crash");
        if (file.exists() && file.isDirectory()) {
            // Returns a fixed-size list over the current folder listing, or null when the folder
            // is absent.
            return Arrays.asList(file.listFiles());
        }
        return null;
    }

    public List<File> getJavaCrashFiles() {
        File javaCrashDir = new File(application.getCacheDir(), "epoint_java_crash");
        if (javaCrashDir.exists() && javaCrashDir.isDirectory()) {
            return Arrays.asList(javaCrashDir.listFiles());
        }
        return null;
    }

}
