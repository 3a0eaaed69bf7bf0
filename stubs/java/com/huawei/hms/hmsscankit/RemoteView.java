package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for Huawei HMS ScanKit's camera scanning view (not served). There is no camera here: the view shows an
 * empty dark preview, keeps the torch state, and reports a result only when one is handed to it
 * ({@link #onFrameDecoded}), as the camera's decoder would.
 */
public class RemoteView extends FrameLayout {
    private OnResultCallback callback;
    private boolean light;
    private final int format;

    RemoteView(Activity activity, int format) {
        super(activity);
        this.format = format;
        setBackgroundColor(Color.rgb(20, 20, 20));
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public int getFormat() {
        return format;
    }

    /** What the camera's decoder reports for a frame; the result goes to the callback. */
    public void onFrameDecoded(com.huawei.hms.ml.scan.HmsScan[] result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public boolean getLightStatus() {
        return light;
    }

    public void switchLight() {
        light = !light;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        callback = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public static class Builder {
        private Activity activity;
        private int format;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format, int... more) {
            this.format = format;
            for (int f : more) {
                this.format |= f;
            }
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity, format);
        }
    }
}
