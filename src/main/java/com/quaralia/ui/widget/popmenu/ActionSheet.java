/*
 * Collects a title, item labels and two listeners. Each call to show() then builds a new
 * bottom-anchored, full-width Dialog: an optional grey title row, one white row per item and a
 * separate cancel row. The canceled flag is shared between the rows and the dialog's dismiss
 * listener. show() sets it true and only an item click clears it. The dismiss listener therefore
 * reports false after an item was picked, and true after the cancel row, the back key or a call to
 * dismiss().
 */
package com.quaralia.ui.widget.popmenu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * 底部弹出的操作菜单：标题、若干选项和取消按钮
 */
public class ActionSheet {

    public interface PopMenuItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface DismissListener {
        void onDismiss(boolean isCancel);
    }

    private final Activity activity;
    private String title;
    /**
     * Empty by default, so show() without items gives just the optional title and the cancel row.
     */
    private String[] items = new String[0];
    private PopMenuItemClickListener itemClickListener;
    private DismissListener dismissListener;
    private Dialog dialog;
    private boolean canceled;

    public ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(String... items) {
        this.items = items;
    }

    public void setSingleItem(String item) {
        this.items = new String[]{item};
    }

    public void setOnItemClickListener(PopMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Same as setOnItemClickListener.
     */
    public void setItemClickListener(PopMenuItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {
        // False before the first show().
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        // No dialog is built for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#F2F2F2"));
        // TextUtils.isEmpty treats null and "" alike, so either one omits the title row.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createRow(title, density);
            titleView.setTextColor(Color.GRAY);
            titleView.setTextSize(13);
            content.addView(titleView);
        }
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView row = createRow(items[i], density);
            row.setOnClickListener(v -> {
                // Cleared before dismiss, so the dismiss listener, which reads it, reports an item
                // pick rather than a cancel.
                canceled = false;
                dialog.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v);
                }
            });
            content.addView(row);
        }
        TextView cancel = createRow(activity.getString(R.string.cancel), density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * density));
        // The 8 dp top margin exposes the grey background as a gap above the cancel row.
        lp.topMargin = (int) (8 * density);
        cancel.setLayoutParams(lp);
        // cancel() also dismisses the dialog and leaves canceled true.
        cancel.setOnClickListener(v -> dialog.cancel());
        content.addView(cancel);

        // Reset on every show, because an earlier item click left it false.
        canceled = true;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(canceled);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView createRow(String text, float density) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * density));
        // This 1 px margin lets the grey parent show through as a line between rows.
        lp.bottomMargin = 1;
        row.setLayoutParams(lp);
        return row;
    }
}
