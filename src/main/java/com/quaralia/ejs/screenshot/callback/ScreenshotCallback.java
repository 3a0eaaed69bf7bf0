package com.quaralia.ejs.screenshot.callback;

import android.graphics.Bitmap;

/**
 * Progress of one web page screenshot.
 */
public interface ScreenshotCallback {
    void onCaptureStart();

    /**
     * @param isPartial true when only the visible part could be captured
     */
    void onCaptureFinish(Bitmap bitmap, boolean isPartial);

    void onCaptureError(int errorCode, String errorMsg);
}
