/*
 * A password-prompt dialog built by a nested Builder that takes a title, a message, an icon and
 * one confirm label with its listener. create() inflates the layout, hides the title, the message
 * or the confirm view when its text is empty, and makes the confirm view dismiss the dialog before
 * it notifies the listener. It then sets the window width to 80% of the screen width and leaves
 * the height to the content. Unlike ImageDialog, the constructor is public, so a dialog can also
 * be built without the Builder.
 */
package com.quaralia.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.widget.R;

/**
 * 密码输入框Dialog
 */
public class PasswordDialog extends Dialog
{
    public PasswordDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    public static class Builder
    {
        private Context context;
        
        private String message;
        
        private String title;
        
        private String confirmText;
        
        /**
         * 0 means "not set", so the layout's own image stays.
         */
        private int iconRes = 0;
        
        /**
         * Called with BUTTON_POSITIVE after the dialog has been dismissed.
         */
        private DialogInterface.OnClickListener confirmListener;
        
        private DialogInterface.OnDismissListener dismissListener;
        
        /**
         * Defaults to true, so back and an outside touch close the dialog unless
         * setCancelable(false) is called.
         */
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
        
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }
        
        /**
         * An empty or null label hides the confirm view, and the listener is then never attached.
         */
        public Builder setConfirmButton(String text,
                final DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }
        
        public PasswordDialog create() {
            // The dialog is final because the confirm handler captures it to dismiss it and to
            // pass it to the listener.
            final PasswordDialog dialog = new PasswordDialog(context, R.style.epoint_dialog);
            View layout = LayoutInflater.from(context)
                    .inflate(R.layout.frm_password_dialog, null);
            TextView titleView = layout.findViewById(R.id.tv_title);
            TextView messageView = layout.findViewById(R.id.tv_message);
            TextView confirmView = layout.findViewById(R.id.tv_confirm);
            ImageView imageView = layout.findViewById(R.id.iv_password);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // With cancelable false and no confirm label, the dialog offers no way to close it
            // from the user's side.
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            
            // With no icon set, the layout's image is left in place.
            if (iconRes != 0) {
                imageView.setImageResource(iconRes);
            }
            
            // TextUtils.isEmpty treats null and "" alike, so an unset title is removed from the
            // layout.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            else {
                titleView.setVisibility(View.GONE);
            }
            
            // The message follows the same rule as the title and is hidden when empty.
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            else {
                messageView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(confirmText)) {
                confirmView.setText(confirmText);
                confirmView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means the listener runs after the dialog has started
                        // closing.
                        dialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClick(dialog, BUTTON_POSITIVE);
                        }
                    }
                });
            }
            else {
                confirmView.setVisibility(View.GONE);
            }
            
            dialog.setContentView(layout);
            
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // 设置窗口宽度为屏幕宽度的0.8
                Double screenWidth = DeviceUtil.getScreenWidth(context) * 0.8;
                // A 720 px wide screen gives 576.0, which truncates to a window width of 576 px.
                lp.width = screenWidth.intValue();
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
