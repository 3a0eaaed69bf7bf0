/*
 * Builds a fixed-width, white, rounded dialog in code: an icon, a message, a horizontal bar scaled
 * to 0..MAX and a size line beneath it. Callers set the icon and message and switch the bar to
 * indeterminate while the download size is unknown. They then call updateProgress for each step,
 * which makes the bar determinate again. reset clears the bar and the size text for another run.
 */
package com.quaralia.ui.widget.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A download progress box: an icon, a message, a bar and "downloaded / total MB" under it; indeterminate while
 * the total is unknown.
 */
public class ProgressDialog extends Dialog {
    /**
     * Scale of the bar; updateProgress takes progress on this scale, so 50 means half done.
     */
    private static final int MAX = 100;
    private final ImageView icon;
    private final TextView message;
    private final ProgressBar bar;
    private final TextView size;

    public ProgressDialog(Context context) {
        super(context);
        // Sizes below are dp values multiplied by this density; at density 3.0 the 20 dp padding
        // becomes 60 px.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * dp);
        box.setBackground(background);
        icon = new ImageView(context);
        box.addView(icon, new LinearLayout.LayoutParams((int) (120 * dp), (int) (60 * dp)));
        message = new TextView(context);
        message.setTextColor(0xFF222222);
        message.setTextSize(15);
        message.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        box.addView(message);
        // The horizontal style attribute gives a fillable bar instead of the default spinner.
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(MAX);
        box.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (8 * dp)));
        size = new TextView(context);
        size.setTextColor(0xFF848A94);
        size.setTextSize(12);
        box.addView(size);
        // The box is 280 dp wide and as tall as its rows.
        setContentView(box, new LinearLayout.LayoutParams((int) (280 * dp), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // A transparent window background lets the box's rounded white background form the
            // visible edge.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setIndeterminate(boolean indeterminate) {
        bar.setIndeterminate(indeterminate);
    }

    public int getMaxProgress() {
        return MAX;
    }

    /** Back to an empty, determinate bar. */
    public void reset() {
        bar.setIndeterminate(false);
        bar.setProgress(0);
        size.setText("");
    }

    /** The bar at progress (of {@link #getMaxProgress()}) and the size text for a download of totalMb. */
    public void updateProgress(int progress, double totalMb) {
        bar.setIndeterminate(false);
        bar.setProgress(progress);
        // With progress 40 and totalMb 25.0 this prints "10.00M / 25.00M". The product is computed
        // in double, so no integer truncation occurs, and Locale.ROOT keeps the decimal point a
        // dot under every device locale.
        size.setText(String.format(Locale.ROOT, "%.2fM / %.2fM", totalMb * progress / MAX, totalMb));
    }
}
