/*
 * A singleton holding the Application given to init. Until init runs, getApplication returns null
 * and getVersionName throws.
 */
package com.quaralia.appboot.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The application the boot check runs in, and its version.
 */
public class CommonUtil {
    private static final CommonUtil INSTANCE = new CommonUtil();
    private Application application;

    public static CommonUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public String getVersionName() {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            // An unknown package and a missing version name both give an empty string, never null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
