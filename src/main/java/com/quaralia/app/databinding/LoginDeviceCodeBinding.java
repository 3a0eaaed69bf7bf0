/*
 * Binds the login_device_code layout, a LinearLayout root holding a tip text, a VerifyCodeView and
 * an error text. inflate builds the view tree and delegates to bind, which resolves the three
 * children in order. A binding is returned only when all three are present.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

/**
 * Typed references to the views of login_device_code, as the view-binding generator writes them.
 */
public final class LoginDeviceCodeBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final VerifyCodeView verifyCodeView;

    @NonNull
    public final TextView tvError;

    private LoginDeviceCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTip, @NonNull VerifyCodeView verifyCodeView, @NonNull TextView tvError) {
        this.rootView = rootView;
        this.tvTip = tvTip;
        this.verifyCodeView = verifyCodeView;
        this.tvError = tvError;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginDeviceCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginDeviceCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_device_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginDeviceCodeBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so when a findViewById returns null the break leaves id
        // holding that view's id and the throw below can name the resource. Lookups after the
        // failing one are not made.
        missingId: {
            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.verify_code_view;
            VerifyCodeView verifyCodeView = rootView.findViewById(id);
            if (verifyCodeView == null) {
                break missingId;
            }

            id = R.id.tv_error;
            TextView tvError = rootView.findViewById(id);
            if (tvError == null) {
                break missingId;
            }

            // The root is cast without a check, so binding a view that is not a LinearLayout fails
            // with ClassCastException after all three children were found.
            return new LoginDeviceCodeBinding((LinearLayout) rootView, tvTip, verifyCodeView, tvError);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
