/*
 * Builds a floating overlay window entirely in code: a round bubble showing how many entries the
 * shared list holds, above a RecyclerView of those entries that starts hidden. show() creates the
 * views and adds them to the WindowManager, and hide() removes them; the showing flag makes
 * repeated calls to either harmless. Taps on an entry and on its close control reach the listener
 * as the FloatBean at that position. The caller owns the list and must call refresh() after
 * changing it so the count and rows match.
 */
package com.quaralia.ejs.h5applets.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.h5applets.adapter.FloatWindowAdapter;
import com.quaralia.ejs.h5applets.bean.FloatBean;

import java.util.List;

/**
 * A floating bubble over every screen (an application overlay) that lists the applets kept open;
 * a tap on the bubble unfolds the list, a tap on an entry opens it.
 */
public class FloatWindow {
    private final Context context;
    /**
     * The caller's list is held by reference and not copied; adapter positions index straight into
     * it, so outside changes appear only after refresh().
     */
    private final List<FloatBean> beans;
    private final OnFloatItemListener listener;
    private final WindowManager windowManager;
    private LinearLayout root;
    private RecyclerView list;
    private FloatWindowAdapter adapter;
    private boolean showing;

    public FloatWindow(Context context, List<FloatBean> beans, OnFloatItemListener listener) {
        // The application context is kept, so an overlay that outlives a screen does not hold on
        // to that screen's Activity.
        this.context = context.getApplicationContext();
        this.beans = beans;
        this.listener = listener;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        // A second show() while showing returns at once, so the same overlay is never added twice.
        if (showing) {
            return;
        }
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView bubble = new TextView(context);
        // The bubble's text is the entry count: three kept applets show "3".
        bubble.setText(String.valueOf(beans.size()));
        bubble.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCC3362FF);
        bubble.setBackground(circle);
        bubble.setTextColor(0xFFFFFFFF);
        // 48 dp is converted to pixels and used for both width and height, so the oval background
        // draws as a circle.
        int size = DensityUtil.dpToPx(context, 48);
        root.addView(bubble, new LinearLayout.LayoutParams(size, size));
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FloatWindowAdapter.LeftFloatWindowAdapter(context, beans);
        // These lambdas read beans when the click happens, so they see the list as it is at that
        // moment.
        adapter.setItemListener((a, v, position) -> listener.onItemClick(beans.get(position)));
        adapter.setCloseListener((a, v, position) -> listener.onItemRemove(beans.get(position)));
        list.setAdapter(adapter);
        list.setVisibility(View.GONE);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Each tap on the bubble toggles the list between GONE and VISIBLE; collapse() always
        // forces GONE.
        bubble.setOnClickListener(v -> list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays, while older
        // versions use TYPE_PHONE; FLAG_NOT_FOCUSABLE lets key input keep going to the window
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pinned to the left edge and centred vertically.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager.addView(root, params);
        showing = true;
        listener.onShown();
    }

    public void hide() {
        // The view is removed only while shown, so onHidden fires once per show() and an early or
        // repeated hide() does nothing.
        if (showing) {
            windowManager.removeView(root);
            showing = false;
            listener.onHidden();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Folds the list back into the bubble. */
    public void collapse() {
        // list stays null until the first show().
        if (list != null) {
            list.setVisibility(View.GONE);
        }
    }

    /** Shows the list's current entries. */
    public void refresh() {
        // adapter is null only before the first show(), when root is null too; child 0 of root is
        // the bubble, added first.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            ((TextView) root.getChildAt(0)).setText(String.valueOf(beans.size()));
        }
    }

    public interface OnFloatItemListener {
        void onShown();

        void onHidden();

        void onItemClick(FloatBean bean);

        void onItemRemove(FloatBean bean);
    }
}
