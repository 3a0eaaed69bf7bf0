package com.quaralia.workarea.project.cmcc.util;

import android.content.Context;

/**
 * Screen measures of the device.
 */
public class MobileParmUtil {

    /**
     * The display height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
