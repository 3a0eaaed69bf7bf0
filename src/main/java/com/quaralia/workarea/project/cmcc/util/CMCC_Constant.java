package com.quaralia.workarea.project.cmcc.util;

import com.quaralia.workarea.BuildConfig;

/**
 * The app's credentials at the China Mobile one-tap login service.
 */
public final class CMCC_Constant {
    public static final String APP_ID = BuildConfig.APP_ID;
    public static final String APP_KEY = BuildConfig.APP_KEY;

    private CMCC_Constant() {
    }
}
