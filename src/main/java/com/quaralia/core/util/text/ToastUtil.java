/*
 * Shows toasts with the application context from any thread: callers on the main looper show at
 * once, others post to it, and null or empty messages are dropped.
 */
package com.quaralia.core.util.text;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaralia.core.util.AppContext;

/**
 * Toasts on the main thread with the application context.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(CharSequence message) {
        showShort(message);
    }

    public static void showShort(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence message, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable r = () -> Toast.makeText(AppContext.getApplication(), message, duration).show();
        // A Toast needs a looper thread; when already on the main one, running directly avoids a
        // post delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
