/*
 * Binds the login_sms_tip layout: under a LinearLayout root, a tip image, a tip text, a phone
 * text, a get-code round button and an other-ways text. Both inflate overloads end in bind, which
 * finds the five views by id in declaration order. It stops at the first missing view and throws
 * with its resource name, and otherwise builds the binding around the cast root.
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
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.quaralia.app.R;

/**
 * Typed references to the views of login_sms_tip, as the view-binding generator writes them.
 */
public final class LoginSmsTipBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivTip;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final QMUIRoundButton btnGetCode;

    @NonNull
    public final TextView btnOtherWays;

    private LoginSmsTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTip, @NonNull TextView tvTip, @NonNull TextView tvPhone, @NonNull QMUIRoundButton btnGetCode, @NonNull TextView btnOtherWays) {
        this.rootView = rootView;
        this.ivTip = ivTip;
        this.tvTip = tvTip;
        this.tvPhone = tvPhone;
        this.btnGetCode = btnGetCode;
        this.btnOtherWays = btnOtherWays;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginSmsTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With the one-argument overload, parent is null and attachToParent is false, so the view is
     * inflated detached. When a parent is given, attaching is done by addView rather than by the
     * inflater.
     */
    @NonNull
    public static LoginSmsTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_sms_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginSmsTipBinding bind(@NonNull View rootView) {
        int id;
        // Setting id before every findViewById keeps it equal to the id last searched, which is
        // the failing one whenever the block is left by break. For example, a missing tv_phone
        // gives a message naming tv_phone, with ivTip and tvTip already found.
        missingId: {
            id = R.id.iv_tip;
            ImageView ivTip = rootView.findViewById(id);
            if (ivTip == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tv_phone;
            TextView tvPhone = rootView.findViewById(id);
            if (tvPhone == null) {
                break missingId;
            }

            id = R.id.btn_get_code;
            QMUIRoundButton btnGetCode = rootView.findViewById(id);
            if (btnGetCode == null) {
                break missingId;
            }

            id = R.id.btn_other_ways;
            TextView btnOtherWays = rootView.findViewById(id);
            if (btnOtherWays == null) {
                break missingId;
            }

            return new LoginSmsTipBinding((LinearLayout) rootView, ivTip, tvTip, tvPhone, btnGetCode, btnOtherWays);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
