/*
 * Tells whether a context's activity, if it has one, is still alive.
 */
package com.quaralia.ui.widget.previewimage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 是否还能以该 Context 加载图片：其 Activity 未结束、未销毁
 */
public class ContextUtil {

    public static boolean isValid(Context context) {
        // Unwraps wrappers down to an Activity, so a themed wrapper is judged by its activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Non-activity contexts, such as the application, count as valid; null does not.
        return context != null;
    }
}
