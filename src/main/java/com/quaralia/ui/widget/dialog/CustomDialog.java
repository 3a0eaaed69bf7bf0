/*
 * Builds a two-button alert dialog from the inflated frm_dialog layout. DialogBuilder collects the
 * title, message, button texts and listeners, gravities, cancel flag and an optional custom view,
 * and create() turns them into one CustomDialog. create() decides which parts show: an empty title
 * or message hides its view, an empty button text hides that button and restyles the other one,
 * and a custom view replaces the message. Button clicks dismiss the dialog before calling the
 * stored listener. The window is 80% of the screen wide, and after the first layout the content
 * area is capped if the dialog would nearly fill the screen.
 */
package com.quaralia.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.widget.R;

/**
 * The constructor is private, so instances come only from DialogBuilder.create(), which passes the
 * epoint_dialog style.
 */
public class CustomDialog extends Dialog {
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters only store values and return the builder for chaining; nothing touches views until
     * create() reads every field at once.
     */
    public static class DialogBuilder {

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View customView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * When true and a title is shown, create() gives the title bar the frm_dialog_title_bg
         * background.
         */
        private boolean titleBackground = false;
        /**
         * Both gravities default to CENTER; DialogUtils passes 0 to mean "keep this default".
         */
        private int titleGravity = Gravity.CENTER;
        private int messageGravity = Gravity.CENTER;
        /**
         * Defaults to true, so back press cancels unless a caller turns it off.
         */
        private boolean cancelable = true;

        public DialogBuilder(Context context) {
            this.context = context;
            // The positive text starts as the confirm string, so a dialog gets a confirm button
            // unless setPositiveButton later stores an empty or null text.
            this.positiveText = context.getString(R.string.confirm);
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setTitleBackground(boolean hasBackground) {
            titleBackground = hasBackground;
            return this;
        }

        /**
         * 设置标题及内容的居中方式
         *
         * @param gravity
         * @return
         */
        public DialogBuilder setGravity(int gravity) {
            // Sets title and message gravity together; a later setTitleGravity or
            // setMessageGravity call overrides just one of them.
            this.titleGravity = gravity;
            this.messageGravity = gravity;
            return this;
        }

        public DialogBuilder setTitleGravity(int gravity) {
            titleGravity = gravity;
            return this;
        }

        public DialogBuilder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The view is added to the content area in create(), so one view can back only one created
         * dialog: Android's addView throws for a view that already has a parent.
         */
        public DialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * The resource id is resolved against the builder's context right away, not at create()
         * time.
         */
        public DialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            this.positiveText = context.getString(textId);
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Passing null or empty text hides the negative button in create(); there is no default
         * text for it.
         */
        public DialogBuilder setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
        public CustomDialog create() {
            // With no context nothing can be inflated, so create() returns null and callers must
            // check for it.
            if (context == null) {
                return null;
            }
            final CustomDialog dialog = new CustomDialog(context, R.style.epoint_dialog);
            // The layout is inflated without a parent, so its size comes from the params given to
            // addContentView: full width, height wrapping the content.
            final View layout = LayoutInflater.from(context).inflate(R.layout.frm_dialog, null);
            LinearLayout ll_content = layout.findViewById(R.id.ll_content);

            View ll_title = layout.findViewById(R.id.ll_title);
            View ll_line = layout.findViewById(R.id.line);

            TextView tv_title = layout.findViewById(R.id.tv_title);
            TextView tv_message = layout.findViewById(R.id.tv_message);
            // Lets a long message scroll inside its own TextView instead of stretching the dialog.
            tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());

            LinearLayout ll_bottom_btn_container = layout.findViewById(R.id.ll_bottom_btn_container);
            Button btn_positive = layout.findViewById(R.id.btn_positive);
            Button btn_negative = layout.findViewById(R.id.btn_negative);
            View ll_negative = layout.findViewById(R.id.ll_negative);

            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            /** 长按消息内容复制到剪切板 */
            tv_message.setOnLongClickListener(v -> copyMessage(v));

            dialog.setCancelable(cancelable);
            // Only a non-null listener is set, leaving any default dismiss handling alone.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            // 设置对话框缺省的标题
            if (!TextUtils.isEmpty(title)) {
                // Title gravity is applied only when a title exists; the hidden view keeps its
                // layout gravity.
                tv_title.setText(title);
                tv_title.setGravity(this.titleGravity);
                tv_title.setVisibility(View.VISIBLE);
                if (titleBackground) {
                    ll_title.setBackgroundResource(R.drawable.frm_dialog_title_bg);
                }
            } else {
                tv_title.setVisibility(View.GONE);
            }

            // An empty message hides tv_message. If the title is empty too, the whole title block
            // is hidden, so a dialog with only a custom view shows no header.
            if (!TextUtils.isEmpty(message)) {
                tv_message.setText(message);
                tv_message.setGravity(messageGravity);
                tv_message.setVisibility(View.VISIBLE);
            } else {
                tv_message.setVisibility(View.GONE);
                //当message和title都为空时隐藏标题布局
                if (TextUtils.isEmpty(title)) {
                    ll_title.setVisibility(View.GONE);
                }
            }

            // 设置确定按钮，默认的确定按钮事件为空
            if (!TextUtils.isEmpty(positiveText)) {
                btn_positive.setText(positiveText);
                // The dialog is dismissed before the listener runs, so the listener receives an
                // already dismissed dialog with BUTTON_POSITIVE as the which value.
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                // With no positive text the negative button stands alone on the right and takes
                // the right-button background.
                btn_positive.setVisibility(View.GONE);
                btn_negative.setBackgroundResource(R.drawable.frm_click_dialog_right_btn_bg);
            }

            // 设置取消按钮，默认的取消按钮只是消除对话框，并没事件消息。
            if (!TextUtils.isEmpty(negativeText)) {
                btn_negative.setText(negativeText);
                ll_negative.setVisibility(View.VISIBLE);
                // Like the positive button, it dismisses first and then reports BUTTON_NEGATIVE; a
                // null listener makes it a plain close button.
                btn_negative.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                ll_negative.setVisibility(View.GONE);
                // Example: positive "" and negative null leave no buttons, so the button bar and
                // its divider line are hidden too. With only the positive button left, it takes
                // the single-button background.
                if (btn_positive.getVisibility() == View.GONE) {
                    ll_bottom_btn_container.setVisibility(View.GONE);
                    ll_line.setVisibility(View.GONE);
                } else {
                    btn_positive.setBackgroundResource(R.drawable.frm_click_dialog_single_btn_bg);
                }
            }

            // 设置显示内容区域视图,如果有内容区域视图，则显示,且不显示消息
            if (customView != null) {
                // A custom view always hides the message, even when setMessage was called.
                ll_content.addView(customView);
                tv_message.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width is 80% of the screen width, truncated; a 1080 px wide screen gives 864
                // px.
                lp.width = (int) (DeviceUtil.getScreenWidth(context) * 0.8);
                window.setAttributes(lp);

                // Height can only be measured after layout, so the check runs in a global-layout
                // callback.
                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the check runs once and resizing
                        // ll_content does not trigger it again.
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The status bar height is added because the screen height counts the
                        // whole display.
                        int h = layout.getHeight() + DeviceUtil.getStatusBarHeight(context);
                        // Example: a 2000 px screen gives a threshold of 1800. A 1750 px layout
                        // plus a 60 px status bar is 1810, so ll_content is capped at 1500 px,
                        // which is 75% of the screen.
                        if (h >= DeviceUtil.getScreenHeight(context) * 0.9) {
                            // The cast relies on ll_content sitting inside a LinearLayout in
                            // frm_dialog.
                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
                            p.height = (int) (DeviceUtil.getScreenHeight(context) * 0.75);
                            ll_content.setLayoutParams(p);
                        }
                    }
                });
            }
            return dialog;
        }

        /**
         * 长按消息内容复制消息到剪切板
         *
         */
        private boolean copyMessage(View view) {
            // Copies the builder's message field, not the view text, then confirms with a short
            // toast.
            ActivityUtil.copyToClipboard(context, message);
            ToastUtil.showShort(context.getString(R.string.copy_success));
            // Returning false reports the long click as not consumed, so other long-press handling
            // can still run.
            return false;
        }
    }
}
