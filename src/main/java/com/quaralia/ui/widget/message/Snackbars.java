/*
 * Builds a Snackbar that shows a custom tip view inside a temporary CoordinatorLayout added to a
 * given RelativeLayout. SnackbarBuilder collects duration, gravity, message and icon; showIn
 * positions the host by gravity, creates the Snackbar with empty text, and adds an inflated
 * TipViewBinding to the Snackbar's own view. A dismiss callback removes the host again. Both show
 * methods return the Snackbar without calling its show().
 */
package com.quaralia.ui.widget.message;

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
import com.quaralia.ui.databinding.TipViewBinding;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.android.material.snackbar.Snackbar;

public class Snackbars {
    public static class SnackbarBuilder {
        /**
         * Passed straight to Snackbar.make, which takes a positive value as a custom duration in
         * milliseconds.
         */
        private int duration = 2000;
        private int gravity = Gravity.BOTTOM;
        /**
         * Resolved from the application context when the builder is created, so the application
         * must already be available.
         */
        private int backgroundColor = ContextCompat.getColor(AppContext.getApplication(),R.color.black_60transparent);
        private int textColor = Color.WHITE;
        private String message;
        private int iconRes;
        private String iconUrl;


        public SnackbarBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public SnackbarBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public SnackbarBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SnackbarBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * The page host's nav bar view must be a RelativeLayout; any other type fails the cast.
         */
        public Snackbar show(PageHost pageHost) {
            return showIn((RelativeLayout) pageHost.getNavBarView());
        }

        public Snackbar showIn(RelativeLayout rl) {
            Context context = rl.getContext();
            CoordinatorLayout coordinatorLayout = new CoordinatorLayout(context);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // One 119.5dp value plays two roles: for TOP it is the height of the host at the top,
            // otherwise it is the host's distance above the bottom edge.
            int bottomMargin = DensityUtil.dpToPx(context, 119.5f);
            if (this.gravity == Gravity.TOP) {
                rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rllp.height = bottomMargin;
            } else if (this.gravity == Gravity.CENTER || this.gravity == Gravity.CENTER_VERTICAL) {
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rllp.bottomMargin = bottomMargin;
            }
            rl.addView(coordinatorLayout, rllp);
            final Snackbar snackbar = Snackbar.make(coordinatorLayout, "", this.duration);
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    // Removing the host on dismiss keeps repeated calls from leaving empty
                    // CoordinatorLayouts in the RelativeLayout.
                    rl.removeView(coordinatorLayout);
                }
            });
            View snackbarView = snackbar.getView();
            // Made transparent so only the tip view's own background color shows.
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            // If the Snackbar view is not a FrameLayout, no tip view is added and the Snackbar
            // stays empty.
            if (snackbarView instanceof FrameLayout) {
                TipViewBinding tipViewBinding = TipViewBinding.inflate(LayoutInflater.from(context));
                tipViewBinding.getRoot().setBackgroundColor(this.backgroundColor);
                tipViewBinding.messageView.setText(this.message);
                tipViewBinding.messageView.setTextColor(this.textColor);
                tipViewBinding.iconView.setVisibility(View.VISIBLE);
                // A URL wins over a resource id; with neither set the icon view is visible but
                // nothing is loaded into it.
                if (!TextUtils.isEmpty(this.iconUrl)) {
                    Glide.with(context).load(iconUrl).into(tipViewBinding.iconView);
                } else if (this.iconRes != 0) {
                    Glide.with(context).asDrawable().load(Integer.valueOf(iconRes)).into(tipViewBinding.iconView);
                }
                ((FrameLayout) snackbarView).addView(tipViewBinding.getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return snackbar;
        }
    }
}
