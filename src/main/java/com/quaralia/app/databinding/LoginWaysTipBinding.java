/*
 * Binds the login_ways_tip layout, a LinearLayout root with a back ImageView, a title TextView and
 * a LinearLayout for tip items. inflate builds the views from R.layout.login_ways_tip and passes
 * them to bind. bind looks up the three children in order and throws naming the first one that is
 * missing.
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
 * Typed references to the views of login_ways_tip, as the view-binding generator writes them.
 */
public final class LoginWaysTipBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final LinearLayout llTipItems;

    private LoginWaysTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvTitle, @NonNull LinearLayout llTipItems) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvTitle = tvTitle;
        this.llTipItems = llTipItems;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginWaysTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginWaysTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for layout parameters, and addView below attaches when
        // asked. So attachToParent true with a null parent fails there with NullPointerException.
        View root = inflater.inflate(R.layout.login_ways_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginWaysTipBinding bind(@NonNull View rootView) {
        int id;
        // The break exits with id holding the failing lookup's id. For example, a layout without
        // tv_title is reported by that name, and ll_tip_items is never searched.
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.ll_tip_items;
            LinearLayout llTipItems = rootView.findViewById(id);
            if (llTipItems == null) {
                break missingId;
            }

            return new LoginWaysTipBinding((LinearLayout) rootView, btnBack, tvTitle, llTipItems);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
