/*
 * An image alert dialog built by a nested Builder that collects a title, a message, icons, up to
 * two button labels, a close button and listeners. create() inflates the layout, fills or hides
 * each view depending on whether its text is empty, and wires clicks so that each button closes
 * the dialog. It then sets the window width to 80% of the screen width. After the first layout
 * pass it caps the scroll view at 40% of the screen height if the dialog would reach 90% of it.
 * The private constructor means dialogs are created only through Builder.create().
 */
package com.quaralia.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.widget.R;

/**
 * 图片AlertDialog。
 */
public class ImageDialog extends Dialog
{
    private ImageDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    /**
     * 消息框建造器
     */
    public static class Builder
    {
        private Context context;
        
        private String message;
        
        private String title;
        
        private String positiveText;
        
        private String negativeText;
        
        /**
         * 0 means "not set", so the image defined in the layout stays.
         */
        private int iconRes = 0;
        
        private int closeIconRes = 0;
        
        // 0 表示隐藏关闭按钮，其他值显示
        private int closeVisibility = 1;
        
        /**
         * Reported with BUTTON_NEUTRAL when the close icon is tapped.
         */
        private DialogInterface.OnClickListener closeListener;
        
        private DialogInterface.OnClickListener positiveListener;
        
        private DialogInterface.OnClickListener negativeListener;
        
        private DialogInterface.OnDismissListener dismissListener;
        
        private boolean cancelable = true;
        
        public Builder(Context context) {
            this.context = context;
        }
        
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        public Builder setIcon(int res) {
            this.iconRes = res;
            return this;
        }
        
        /**
         * The icon is applied only if it is nonzero, and the listener is optional because closing
         * happens either way.
         */
        public Builder setCloseButton(int iconRes, final DialogInterface.OnClickListener listener) {
            this.closeIconRes = iconRes;
            this.closeListener = listener;
            return this;
        }
        
        public Builder setCloseVisibility(int visibility) {
            this.closeVisibility = visibility;
            return this;
        }
        
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }
        
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }
        
        public Builder setPositiveButton(String text,
                final DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }
        
        public Builder setNegativeButton(String text,
                final DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }
        
        public ImageDialog create() {
            // The dialog is final because the click handlers below capture it to dismiss it and to
            // pass it to the listeners.
            final ImageDialog dialog = new ImageDialog(context, R.style.epoint_dialog);
            View layout = LayoutInflater.from(context)
                    .inflate(R.layout.frm_image_dialog, null);
            LinearLayout llRoot = layout.findViewById(R.id.ll_root);
            ScrollView sv = layout.findViewById(R.id.sv);
            TextView titleView = layout.findViewById(R.id.tv_title);
            TextView messageView = layout.findViewById(R.id.tv_message);
            ImageView imageView = layout.findViewById(R.id.iv_right);
            ImageView closeView = layout.findViewById(R.id.iv_cancel);
            Button positiveButton = layout.findViewById(R.id.btn);
            Button negativeButton = layout.findViewById(R.id.btn2);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            
            // With no icon set, the layout's own image is left in place.
            if (iconRes != 0) {
                imageView.setImageResource(iconRes);
            }
            if (closeIconRes != 0) {
                closeView.setImageResource(closeIconRes);
            }
            
            // Only 0 hides the close icon. View.VISIBLE is itself 0, so passing it hides the icon,
            // while View.GONE (8) or any other value shows it.
            if (closeVisibility == 0) {
                closeView.setVisibility(View.GONE);
            }
            else {
                closeView.setVisibility(View.VISIBLE);
            }
            
            // The click handler is attached only when the icon is shown.
            if (closeView.getVisibility() == View.VISIBLE) {
                closeView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        if (closeListener != null) {
                            // Here the listener runs before dismiss, whereas the positive and
                            // negative buttons dismiss first and then call their listeners.
                            closeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        dialog.dismiss();
                    }
                });
            }
            
            // TextUtils.isEmpty treats both null and "" as empty, so an unset title takes no
            // space.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            else {
                titleView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            else {
                messageView.setVisibility(View.GONE);
            }
            
            // Without a label the button is hidden and its listener is never attached, even if one
            // was supplied.
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (positiveListener != null) {
                            // BUTTON_POSITIVE is inherited through Dialog's DialogInterface.
                            positiveListener.onClick(dialog, BUTTON_POSITIVE);
                        }
                    }
                });
            }
            else {
                positiveButton.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, BUTTON_NEGATIVE);
                        }
                    }
                });
            }
            else {
                // If both labels are empty, the dialog can be closed only by the close icon or,
                // when cancelable, by back or an outside touch.
                negativeButton.setVisibility(View.GONE);
            }
            
            dialog.setContentView(layout);
            
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // 设置窗口宽度为屏幕宽度的0.8
                Double screenWidth = DeviceUtil.getScreenWidth(context) * 0.8;
                // A 1080 px wide screen gives 864.0, which truncates to a window width of 864 px.
                lp.width = screenWidth.intValue();
                window.setAttributes(lp);
                
                // The root's real height is known only after layout, so the height check waits for
                // the first global layout pass.
                llRoot.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself, so the height cap is checked at
                                // most once.
                                llRoot.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                                // The status bar height is added so the check compares the space
                                // the dialog uses against the full screen height.
                                int dialogHeight = llRoot.getHeight()
                                        + DeviceUtil.getStatusBarHeight(context);
                                int screenHeight = DeviceUtil.getScreenHeight(context);
                                double maxHeight = screenHeight * 0.9;
                                // On a 2000 px screen the limit is 1800. A root of 1750 plus a 60
                                // px status bar gives 1810, which reaches it, so the scroll view
                                // is fixed at 800 px. The cast requires the scroll view's parent
                                // to be a LinearLayout.
                                if (dialogHeight >= maxHeight) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sv
                                            .getLayoutParams();
                                    layoutParams.height = (int) (DeviceUtil
                                            .getScreenHeight(context) * 0.4);
                                    sv.setLayoutParams(layoutParams);
                                }
                            }
                        });
            }
            return dialog;
        }
    }
}
