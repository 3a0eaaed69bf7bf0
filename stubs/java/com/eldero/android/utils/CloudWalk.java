package com.eldero.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the CloudWalk face liveness SDK that the Eldero SDK ships (not served by any registry): it has no
 * camera engine here, so a liveness check ends at once as not passed, with no picture and no result key.
 */
public final class CloudWalk {
    private static final CloudWalk INSTANCE = new CloudWalk();

    /** The outcome of a liveness check: status (0 done), whether it passed, a message, the face picture, the result key. */
    public interface LiveCallback {
        void onResult(int status, boolean passed, String message, byte[] image, String retKey);
    }

    private CloudWalk() {
    }

    public static CloudWalk getInstance() {
        return INSTANCE;
    }

    public void startLiveNew(Activity activity, String site, String token, String type, LiveCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(-1, false, "活体检测不可用", null, ""));
    }
}
