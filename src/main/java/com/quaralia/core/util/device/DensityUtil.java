/*
 * Converts dp and sp to pixels with the platform's TypedValue scaling and rounds to the nearest
 * pixel. Overloads without a context use the application's display metrics, and the dp aliases all
 * end in dpToPx(Context, float).
 */
package com.quaralia.core.util.device;

import android.content.Context;
import android.util.TypedValue;

import com.quaralia.core.util.AppContext;

/**
 * dp/sp to px and back, rounded to whole pixels.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Rounds rather than truncates: 1.5 dp at density 1.5 gives 2.25 and becomes 2 px, while
        // 0.5 dp at density 3 gives 1.5 and becomes 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPx(float dp) {
        return dpToPx(AppContext.getApplication(), dp);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(int dp) {
        return dpToPx(dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                AppContext.getApplication().getResources().getDisplayMetrics()));
    }

    public static int pxToDp(Context context, float px) {
        // Inverse of dpToPx using the density alone, so 45 px at density 3 gives 15 dp; the sp
        // font scale is not undone here.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
