/*
 * Captures a web view into one bitmap and reports through the callback. start announces the
 * capture, checks the view is laid out, then grabs either the visible area or a run of scrolled
 * captures stitched into one page-tall bitmap. It optionally saves that bitmap and hands it over.
 * Runtime exceptions thrown while capturing end in onCaptureError with one of the two codes rather
 * than escaping. The Builder gathers the settings, and release drops the view and callback so a
 * kept task no longer reaches them.
 */
package com.quaralia.ejs.screenshot.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.quaralia.ejs.screenshot.callback.ScreenshotCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures a web view: the whole page, scrolled through and stitched, or only the visible part
 * when the page is no taller than the view; optionally saved to a file.
 */
public class ScreenshotTask {
    public static final int ERROR_NO_VIEW = 1;
    public static final int ERROR_CAPTURE = 2;

    private final Context context;
    private WebView webView;
    private ScreenshotCallback callback;
    private boolean saveToFile;
    private String filePath;

    private ScreenshotTask(Builder builder) {
        this.context = builder.context;
        this.webView = builder.webView;
        this.callback = builder.callback;
        this.saveToFile = builder.saveToFile;
        this.filePath = builder.filePath;
    }

    public void start() {
        if (callback != null) {
            callback.onCaptureStart();
        }
        // A zero width or height means the view is not laid out, so there is nothing to capture;
        // onCaptureStart has already gone out before this error.
        if (webView == null || webView.getWidth() == 0 || webView.getHeight() == 0) {
            error(ERROR_NO_VIEW, "web view not shown");
            return;
        }
        try {
            int viewHeight = webView.getHeight();
            // Content height times the scale gives the page height in view pixels, e.g. 1250 at
            // scale 2.0 gives 2500.
            int pageHeight = (int) (webView.getContentHeight() * webView.getScale());
            Bitmap result;
            boolean partial;
            if (pageHeight <= viewHeight) {
                result = BitmapUtils.captureView(webView);
                partial = false;
            } else {
                int scrollY = webView.getScrollY();
                List<Bitmap> parts = new ArrayList<>();
                int y = 0;
                // One view height per step: with pageHeight 2500 and viewHeight 1000 it captures
                // at y 0, 1000 and 2000, three parts.
                while (y < pageHeight) {
                    webView.scrollTo(0, y);
                    parts.add(BitmapUtils.captureView(webView));
                    y += viewHeight;
                }
                // Puts the page back where the user had scrolled it.
                webView.scrollTo(0, scrollY);
                // Page height left for the final part: 2500 - 2 * 1000 = 500; when it equals a
                // full view (pageHeight 3000 gives 1000), 0 is passed instead.
                int lastCut = pageHeight - (parts.size() - 1) * viewHeight;
                result = BitmapUtils.stitchBitmaps(parts, pageHeight, lastCut == viewHeight ? 0 : lastCut);
                partial = false;
            }
            if (result == null) {
                error(ERROR_CAPTURE, "capture failed");
                return;
            }
            if (saveToFile) {
                BitmapUtils.saveToFile(result, filePath);
            }
            if (callback != null) {
                callback.onCaptureFinish(result, partial);
            }
        } catch (RuntimeException e) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null on.
            error(ERROR_CAPTURE, String.valueOf(e.getMessage()));
        }
    }

    private void error(int code, String msg) {
        if (callback != null) {
            callback.onCaptureError(code, msg);
        }
    }

    public void release() {
        webView = null;
        callback = null;
    }

    public static class Builder {
        private final Context context;
        private WebView webView;
        private ScreenshotCallback callback;
        private boolean saveToFile;
        private String filePath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setCallback(ScreenshotCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setSaveToFile(boolean saveToFile) {
            this.saveToFile = saveToFile;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public ScreenshotTask build() {
            return new ScreenshotTask(this);
        }
    }
}
