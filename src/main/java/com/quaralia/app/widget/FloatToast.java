/*
 * Shows a single floating overlay label above other apps. Static fields hold the label, the layout
 * params and the window manager, so every call acts on the same view from anywhere in the app. A
 * label is added only when overlay permission is granted on M and later and none is showing yet.
 * Hiding removes it and clears the reference, so the next show builds a fresh one. Text can be
 * changed while it is visible.
 */
package com.quaralia.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class FloatToast {

    /**
     * Set by show and cleared by hide. isShowing reports whether it is non-null.
     */
    public static TextView textView;
    public static WindowManager windowManager;
    /**
     * Created once and reused by later shows, with its flags and size reset on each show.
     */
    public static WindowManager.LayoutParams layoutParams;

    public static void show(Context context, String message) {
        WindowManager windowManager = getWindowManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return;
            }
        }
        // A second show while one is visible changes nothing, not even the text. updateMessage is
        // the way to change it.
        if (textView != null) {
            return;
        }
        if (textView == null) {
            textView = new TextView(context);
            textView.setBackgroundColor(Color.parseColor("#16ABEA"));
            textView.setTextColor(Color.WHITE);
            textView.setText(message);
            textView.setTextSize(20);
            textView.setPadding(30, 30, 30, 30);
            textView.setGravity(Gravity.CENTER);
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
            }
            // O and later require TYPE_APPLICATION_OVERLAY for app overlays, and older versions
            // use the system overlay type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }
        }
        // Not touchable and not focusable, so touches and keys pass to whatever lies beneath. It
        // can also appear over the lock screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 0.7f;
        windowManager.addView(textView, layoutParams);
    }

    public static void hide(Context context) {
        if (textView != null) {
            // Nothing happens when no label is showing, so calling hide twice is harmless.
            getWindowManager(context).removeView(textView);
            textView = null;
        }
    }

    public static void updateMessage(String message) {
        if (textView != null) {
            textView.setText(message);
        }
    }

    public static boolean isShowing() {
        return textView != null;
    }

    public static WindowManager getWindowManager(Context context) {
        // Cached on first use. Contexts passed later are ignored once a window manager is held.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


}
