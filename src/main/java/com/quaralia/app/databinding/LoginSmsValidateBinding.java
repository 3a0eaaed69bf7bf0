/*
 * Binds the login_sms_validate layout, a LinearLayout root with a phone text, a VerifyCodeView, a
 * code-error text, countdown and countdown-tip texts, and a resend text. inflate creates the views
 * from R.layout.login_sms_validate and defers to bind. bind looks up the six children in a fixed
 * order, returns a binding only if all are found and throws on the first gap.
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
 * Typed references to the views of login_sms_validate, as the view-binding generator writes them.
 */
public final class LoginSmsValidateBinding {
    /**
     * Kept private behind getRoot. Like every field here it is final, so neither it nor any public
     * view field changes after construction.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final VerifyCodeView verifyCodeView;

    @NonNull
    public final TextView tvCodeError;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView tvCountdownTip;

    @NonNull
    public final TextView btnResend;

    private LoginSmsValidateBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPhone, @NonNull VerifyCodeView verifyCodeView, @NonNull TextView tvCodeError, @NonNull TextView tvCountdown, @NonNull TextView tvCountdownTip, @NonNull TextView btnResend) {
        this.rootView = rootView;
        this.tvPhone = tvPhone;
        this.verifyCodeView = verifyCodeView;
        this.tvCodeError = tvCodeError;
        this.tvCountdown = tvCountdown;
        this.tvCountdownTip = tvCountdownTip;
        this.btnResend = btnResend;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginSmsValidateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginSmsValidateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses parent for layout parameters only. When attachToParent is true the root
        // is added by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.login_sms_validate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginSmsValidateBinding bind(@NonNull View rootView) {
        int id;
        // Each id assignment precedes its lookup, so the break leaves id on the failing view. If
        // only btn_resend is absent, the first five lookups succeed and the exception names
        // btn_resend.
        missingId: {
            id = R.id.tv_phone;
            TextView tvPhone = rootView.findViewById(id);
            if (tvPhone == null) {
                break missingId;
            }

            id = R.id.verify_code_view;
            VerifyCodeView verifyCodeView = rootView.findViewById(id);
            if (verifyCodeView == null) {
                break missingId;
            }

            id = R.id.tv_code_error;
            TextView tvCodeError = rootView.findViewById(id);
            if (tvCodeError == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = rootView.findViewById(id);
            if (tvCountdown == null) {
                break missingId;
            }

            id = R.id.tv_countdown_tip;
            TextView tvCountdownTip = rootView.findViewById(id);
            if (tvCountdownTip == null) {
                break missingId;
            }

            id = R.id.btn_resend;
            TextView btnResend = rootView.findViewById(id);
            if (btnResend == null) {
                break missingId;
            }

            // Only reached after all six lookups succeeded; the unchecked cast makes a
            // non-LinearLayout root fail with ClassCastException.
            return new LoginSmsValidateBinding((LinearLayout) rootView, tvPhone, verifyCodeView, tvCodeError, tvCountdown, tvCountdownTip, btnResend);
        }
        // getResourceName converts the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
