/*
 * Gives typed access to the views of the device-check layout: a verification-code input, a verify
 * button and a scan button. inflate builds the tree and hands its root to bind. bind looks up the
 * three views in order and fails on the first one it cannot find. The binding holds only final
 * references, and getRoot returns the LinearLayout root.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

/**
 * Typed references to the views of device_check, as the view-binding generator writes them.
 */
public final class DeviceCheckBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final VerifyCodeView verifyCode;

    @NonNull
    public final QMUIRoundButton verifyButton;

    @NonNull
    public final TextView scanButton;

    private DeviceCheckBinding(@NonNull LinearLayout rootView, @NonNull VerifyCodeView verifyCode, @NonNull QMUIRoundButton verifyButton, @NonNull TextView scanButton) {
        this.rootView = rootView;
        this.verifyCode = verifyCode;
        this.verifyButton = verifyButton;
        this.scanButton = scanButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceCheckBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument overload with no parent, so the root gets no parent-derived
        // layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; the root is added to parent below only
        // when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.device_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceCheckBinding bind(@NonNull View rootView) {
        int id;
        // Each null result breaks out with id set to that view's ID. For example, a missing
        // scan_button leaves id equal to R.id.scan_button for the message below.
        missingId: {
            id = R.id.verify_code;
            VerifyCodeView verifyCode = rootView.findViewById(id);
            if (verifyCode == null) {
                break missingId;
            }

            id = R.id.verify_button;
            QMUIRoundButton verifyButton = rootView.findViewById(id);
            if (verifyButton == null) {
                break missingId;
            }

            id = R.id.scan_button;
            TextView scanButton = rootView.findViewById(id);
            if (scanButton == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after all three views are found, so a root of
            // another type fails here with ClassCastException.
            return new DeviceCheckBinding((LinearLayout) rootView, verifyCode, verifyButton, scanButton);
        }
        // The resource name is looked up only on this failure path, so a successful bind never
        // touches the Resources.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
