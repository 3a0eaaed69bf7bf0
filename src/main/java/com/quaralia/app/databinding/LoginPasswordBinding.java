/*
 * Binds the login_password layout, giving typed access to twelve required views under a
 * LinearLayout root. These are a back button, a head image, a login id text, a password area with
 * its field and eye icon, a login button, three TextView actions, a tip and a divider. Both
 * inflate overloads inflate R.layout.login_password and pass the result to bind, which looks the
 * views up in a fixed order and throws on the first absent one. Callers keep the returned binding,
 * read its final fields and install the view from getRoot.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.head.HeadImageView;

/**
 * Typed references to the views of login_password, as the view-binding generator writes them.
 */
public final class LoginPasswordBinding {
    /**
     * Private and reachable only through getRoot; the constructor receives it already cast from
     * the view handed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final HeadImageView ivHead;

    @NonNull
    public final TextView tvLoginId;

    @NonNull
    public final LinearLayout passwordAreaView;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final ImageView ivPasswordEye;

    @NonNull
    public final QMUIRoundButton btnLogin;

    @NonNull
    public final TextView btnSmsLogin;

    @NonNull
    public final TextView tipView;

    /**
     * Typed as plain View, so any view class may carry divider_view in the layout.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView btnSmsCode;

    @NonNull
    public final TextView btnFaceLogin;

    private LoginPasswordBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull HeadImageView ivHead, @NonNull TextView tvLoginId, @NonNull LinearLayout passwordAreaView, @NonNull EditText etPassword, @NonNull ImageView ivPasswordEye, @NonNull QMUIRoundButton btnLogin, @NonNull TextView btnSmsLogin, @NonNull TextView tipView, @NonNull View dividerView, @NonNull TextView btnSmsCode, @NonNull TextView btnFaceLogin) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.ivHead = ivHead;
        this.tvLoginId = tvLoginId;
        this.passwordAreaView = passwordAreaView;
        this.etPassword = etPassword;
        this.ivPasswordEye = ivPasswordEye;
        this.btnLogin = btnLogin;
        this.btnSmsLogin = btnSmsLogin;
        this.tipView = tipView;
        this.dividerView = dividerView;
        this.btnSmsCode = btnSmsCode;
        this.btnFaceLogin = btnFaceLogin;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout attributes are not turned into layout
        // parameters and the view is left detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater, so parent only supplies layout
        // parameters. Attaching happens through addView, which throws NullPointerException if
        // parent is null while attachToParent is true.
        View root = inflater.inflate(R.layout.login_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginPasswordBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup below writes its id before searching, and a null result breaks out of this
        // block with id still naming that view. For example, with btn_back present and iv_head
        // absent, the message names iv_head and the remaining ten lookups are skipped.
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.iv_head;
            HeadImageView ivHead = rootView.findViewById(id);
            if (ivHead == null) {
                break missingId;
            }

            id = R.id.tv_login_id;
            TextView tvLoginId = rootView.findViewById(id);
            if (tvLoginId == null) {
                break missingId;
            }

            id = R.id.password_area_view;
            LinearLayout passwordAreaView = rootView.findViewById(id);
            if (passwordAreaView == null) {
                break missingId;
            }

            id = R.id.et_password;
            EditText etPassword = rootView.findViewById(id);
            if (etPassword == null) {
                break missingId;
            }

            id = R.id.iv_password_eye;
            ImageView ivPasswordEye = rootView.findViewById(id);
            if (ivPasswordEye == null) {
                break missingId;
            }

            id = R.id.btn_login;
            QMUIRoundButton btnLogin = rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.btn_sms_login;
            TextView btnSmsLogin = rootView.findViewById(id);
            if (btnSmsLogin == null) {
                break missingId;
            }

            id = R.id.tip_view;
            TextView tipView = rootView.findViewById(id);
            if (tipView == null) {
                break missingId;
            }

            id = R.id.divider_view;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.btn_sms_code;
            TextView btnSmsCode = rootView.findViewById(id);
            if (btnSmsCode == null) {
                break missingId;
            }

            id = R.id.btn_face_login;
            TextView btnFaceLogin = rootView.findViewById(id);
            if (btnFaceLogin == null) {
                break missingId;
            }

            // Reached only when all twelve lookups returned non-null views; the unchecked cast
            // requires the layout's root to be a LinearLayout.
            return new LoginPasswordBinding((LinearLayout) rootView, btnBack, ivHead, tvLoginId, passwordAreaView, etPassword, ivPasswordEye, btnLogin, btnSmsLogin, tipView, dividerView, btnSmsCode, btnFaceLogin);
        }
        // getResourceName turns the int id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
