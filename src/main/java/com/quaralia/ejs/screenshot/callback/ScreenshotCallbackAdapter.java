package com.quaralia.ejs.screenshot.callback;

import android.graphics.Bitmap;

/**
 * A ScreenshotCallback that ignores what its subclass does not override.
 */
public abstract class ScreenshotCallbackAdapter implements ScreenshotCallback {
    @Override
    public void onCaptureStart() {
    }

    @Override
    public void onCaptureFinish(Bitmap bitmap, boolean isPartial) {
    }

    @Override
    public void onCaptureError(int errorCode, String errorMsg) {
    }
}
