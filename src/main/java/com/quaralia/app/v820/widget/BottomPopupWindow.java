/*
 * Shows a full-width, wrap-height popup that slides in from the bottom over a half-transparent
 * dark mask. Each show call first adds the mask as its own window on the anchor's window token,
 * then shows the popup; dismiss removes the mask, closes the popup and notifies the optional
 * DismissListener. The mask and popup share the WindowManager fetched in the constructor, and the
 * mask field holds at most one mask view at a time.
 */
package com.quaralia.app.v820.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;

public class BottomPopupWindow extends PopupWindow {

    public final WindowManager windowManager;
    public View mask;
    public Activity activity;
    public DismissListener dismissListener;

    public BottomPopupWindow(Activity context, View contentView) {
        super(context);
        this.activity = context;
        // Kept for adding and removing the mask window, which is separate from the popup's own
        // window.
        this.windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        configureWindow();
        setupView(contentView);
    }

    public View setupView(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.transparent));
        setAnimationStyle(R.style.Animations_BottomPush);
        setFocusable(true);
        return contentView;
    }

    public void configureWindow() {
        // On API 23 and above the popup uses the sub-panel type so it stacks above the panel-type
        // mask attached to the same token.
        if (Build.VERSION.SDK_INT > 22) {
            setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        }
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showMask(parent.getWindowToken());
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showMask(anchor.getWindowToken());
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        removeMask();
        super.dismiss();
        // The listener is always told cancel is false, whatever closed the popup.
        if (dismissListener != null) {
            dismissListener.onDismiss(false);
        }
    }

    public void showAtBottom() {
        if (!isShowing()) {
            // Anchors to the activity's decor view; a call while already showing does nothing, so
            // no second mask is added.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    // 在弹窗下方添加一层半透明遮罩
    public void showMask(IBinder token) {
        // Clears any earlier mask so repeated show calls never stack masks.
        removeMask();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = token;
        params.windowAnimations = android.R.style.Animation_Toast;
        mask = new View(activity);
        // Alpha 127 of 255 gives a black layer about half opaque.
        mask.setBackgroundColor(Color.argb(127, 0, 0, 0));
        mask.setFitsSystemWindows(false);
        mask.setOnKeyListener(this::onMaskKey);
        windowManager.addView(mask, params);
    }

    private boolean onMaskKey(View view, int i, KeyEvent keyEvent) {
        dismiss();
        return true;
    }

    public void removeMask() {
        if (mask != null && windowManager != null) {
            windowManager.removeViewImmediate(mask);
            mask = null;
        }
    }

    public interface DismissListener {
        void onDismiss(boolean cancel);
    }
}
