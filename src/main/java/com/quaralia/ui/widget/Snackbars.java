/*
 * Builds snackbars with custom content. The builder holds display options. showInLayout adds a
 * fresh CoordinatorLayout container to a RelativeLayout, creates a Snackbar in it, and fills the
 * snackbar's view with an inflated layout carrying the message, an optional icon and an optional
 * action. The container is removed when the snackbar is dismissed, and the snackbar is returned
 * unshown, so callers must call show().
 */
package com.quaralia.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.databinding.SnackbarContentBinding;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.android.material.snackbar.Snackbar;

/**
 * 屏幕底部弹出框
 */
public class Snackbars
{

    /**
     * Field defaults read application resources when the builder is created, so the application
     * context must be available by then.
     */
    public static class SnackbarBuilder
    {

        /**
         * Passed to Snackbar.make, where a positive value is a duration in milliseconds.
         */
        private int duration = 2000;
        private int gravity = Gravity.BOTTOM;
        private int backgroundColor = ContextCompat.getColor(AppContext.getApplication(), R.color.black_60transparent);
        private String message;
        private int textColor = Color.WHITE;
        private boolean showIcon = false;
        private String iconUrl;
        private int iconResId;
        private boolean showAction = true;
        private String actionText = AppContext.getApplication().getString(R.string.cancel);
        private View.OnClickListener actionListener;

        public SnackbarBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public SnackbarBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public SnackbarBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public SnackbarBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SnackbarBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public SnackbarBuilder setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
            return this;
        }

        public SnackbarBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public SnackbarBuilder setShowAction(boolean showAction) {
            this.showAction = showAction;
            return this;
        }

        public SnackbarBuilder setActionText(String actionText) {
            this.actionText = actionText;
            return this;
        }

        public SnackbarBuilder setActionListener(View.OnClickListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public Snackbar showInActivity(PageHost host) {
            // The host's content layout must be a RelativeLayout, or the cast fails.
            return showInLayout((RelativeLayout) host.getContentLayout());
        }

        @SuppressLint("RestrictedApi")
        public Snackbar showInLayout(RelativeLayout parent) {
            Context context = parent.getContext();

            ViewGroup.LayoutParams params = null;
            // For TOP, 119.5 dp is the container height; for the default bottom placement it is
            // the bottom margin. Centered placement uses neither.
            int bottomMargin = DensityUtil.dpToPx(context, 119.5f);

            // Each call adds a new container to parent, which is removed when the snackbar is dismissed.
            CoordinatorLayout container = new CoordinatorLayout(context);
            params = new RelativeLayout.LayoutParams(-1, -2);
            if (gravity == Gravity.TOP) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.height = bottomMargin;
            } else if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) params).bottomMargin = bottomMargin;
            }


            parent.addView(container, (ViewGroup.LayoutParams) params);


            // The text is empty because the inflated layout shows the message instead.
            Snackbar snackbar = Snackbar.make(container, "", duration);
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    // Removing the container on dismissal keeps repeated calls from piling empty
                    // containers into parent.
                    parent.removeView(container);
                }
            });
            View view = snackbar.getView();
            // Made transparent so only the inflated root's backgroundColor shows.
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

            // If the snackbar view is not a FrameLayout, no custom content is added and only the
            // empty text remains.
            if (view instanceof FrameLayout) {
                SnackbarContentBinding inflate = SnackbarContentBinding.inflate(LayoutInflater.from(context));
                inflate.getRoot().setBackgroundColor(backgroundColor);
                inflate.tvMessage.setText(message);
                inflate.tvMessage.setTextColor(textColor);
                inflate.tvAction.setVisibility(showAction ? View.VISIBLE : View.GONE);
                inflate.tvAction.setText(actionText);
                // Without a listener the action text can still be visible, but tapping it does
                // nothing, not even dismissing.
                if (actionListener != null) {
                    inflate.tvAction.setOnClickListener(v -> onActionClick(snackbar, v));
                }
                if (showIcon) {
                    inflate.ivIcon.setVisibility(View.VISIBLE);
                    // Loads from the URL if one is set, otherwise from iconResId. The icon is
                    // hidden when neither is present or when showIcon is false.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(context).load(iconUrl).into(inflate.ivIcon);
                    } else if (iconResId != 0) {
                        Glide.with(context).asDrawable().load(Integer.valueOf(iconResId)).into(inflate.ivIcon);
                    } else {
                        inflate.ivIcon.setVisibility(View.GONE);
                    }
                } else {
                    inflate.ivIcon.setVisibility(View.GONE);
                }
                ((FrameLayout) view).addView(inflate.getRoot(), new ViewGroup.LayoutParams(-1, -1));
            }
            return snackbar;
        }

        /**
         * The caller's listener runs first, then the snackbar is dismissed.
         */
        private void onActionClick(Snackbar snackbar, View v) {
            actionListener.onClick(v);
            snackbar.dismiss();
        }

    }
}
