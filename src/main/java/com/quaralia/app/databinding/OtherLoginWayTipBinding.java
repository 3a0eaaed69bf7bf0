/*
 * Binds other_login_way_tip under a LinearLayout root. bind finds iv_icon, tv_icon_text,
 * tv_tip_text and iv_right_icon in that order, and inflate builds the tree and then delegates to
 * bind. A missing view stops the search and raises a NullPointerException carrying its full
 * resource name, which is resolved only on that failure path.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Typed references to the views of other_login_way_tip, as the view-binding generator writes them.
 */
public final class OtherLoginWayTipBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvIconText;

    @NonNull
    public final TextView tvTipText;

    @NonNull
    public final ImageView ivRightIcon;

    private OtherLoginWayTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvIconText, @NonNull TextView tvTipText, @NonNull ImageView ivRightIcon) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvIconText = tvIconText;
        this.tvTipText = tvTipText;
        this.ivRightIcon = ivRightIcon;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtherLoginWayTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtherLoginWayTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params at this point. It must be non-null when
        // attachToParent is true, because addView is then called on it.
        View root = inflater.inflate(R.layout.other_login_way_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtherLoginWayTipBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup so that a break leaves it pointing at the missing view.
        // With tv_tip_text absent, the two views before it were found and iv_right_icon was never
        // searched.
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_icon_text;
            TextView tvIconText = rootView.findViewById(id);
            if (tvIconText == null) {
                break missingId;
            }

            id = R.id.tv_tip_text;
            TextView tvTipText = rootView.findViewById(id);
            if (tvTipText == null) {
                break missingId;
            }

            id = R.id.iv_right_icon;
            ImageView ivRightIcon = rootView.findViewById(id);
            if (ivRightIcon == null) {
                break missingId;
            }

            // Every lookup has succeeded here, but the cast still throws ClassCastException if the
            // root is not a LinearLayout.
            return new OtherLoginWayTipBinding((LinearLayout) rootView, ivIcon, tvIconText, tvTipText, ivRightIcon);
        }
        // getResourceName expands the int ID into package:type/entry form, giving messages that
        // end in id/iv_icon when iv_icon is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
