/*
 * Binds the account login screen's constraint-layout root and its twenty-one required child views,
 * from the header images through the form fields and buttons to the footer. bind looks up each id
 * in field order and, at the first null, leaves the labelled block to throw with that id's
 * resource name. Both inflate overloads end in bind. Once built, the object only keeps these final
 * references, all tied to the root passed to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.quaralia.app.R;

/**
 * Typed references to the views of login_account_layout, as the view-binding generator writes them.
 */
public final class LoginAccountLayoutBinding {
    /**
     * The root is cast to ConstraintLayout in bind, so the login layout's top element must be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView topImage;

    /**
     * Typed as a plain View, so any view class declared under top_decor satisfies the binding.
     */
    @NonNull
    public final View topDecor;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout formContainer;

    @NonNull
    public final EditText accountInput;

    @NonNull
    public final ImageView clearAccountButton;

    @NonNull
    public final ImageView accountArrow;

    /**
     * Found under the same root as the account field, so both exist whenever binding succeeds.
     */
    @NonNull
    public final RecyclerView accountList;

    /**
     * Bound like any other view here; any masking of the password comes from the layout or from
     * callers.
     */
    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final ImageView passwordEyeButton;

    @NonNull
    public final TextView emptyHint;

    @NonNull
    public final QMUIRoundButton loginButton;

    @NonNull
    public final TextView smsLoginButton;

    @NonNull
    public final TextView forgetPwdButton;

    /**
     * Typed as ImageView rather than CheckBox. ImageView has no checked state, so whatever the
     * check shows must be tracked outside this view.
     */
    @NonNull
    public final ImageView privacyCheck;

    /**
     * Filled from the id tv_privacy_tip, not an id matching the field name, so renaming that id in
     * the layout must be matched in bind.
     */
    @NonNull
    public final TextView privacyTextView;

    @NonNull
    public final TextView changeEnvButton;

    @NonNull
    public final ImageView footerImage;

    @NonNull
    public final TextView appNameText;

    @NonNull
    public final TextView footerText;

    /**
     * Private; bind calls it only after all twenty-one lookups have returned non-null.
     */
    private LoginAccountLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView topImage, @NonNull View topDecor, @NonNull ImageView logo, @NonNull TextView titleText, @NonNull LinearLayout formContainer, @NonNull EditText accountInput, @NonNull ImageView clearAccountButton, @NonNull ImageView accountArrow, @NonNull RecyclerView accountList, @NonNull EditText passwordInput, @NonNull ImageView passwordEyeButton, @NonNull TextView emptyHint, @NonNull QMUIRoundButton loginButton, @NonNull TextView smsLoginButton, @NonNull TextView forgetPwdButton, @NonNull ImageView privacyCheck, @NonNull TextView privacyTextView, @NonNull TextView changeEnvButton, @NonNull ImageView footerImage, @NonNull TextView appNameText, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.topImage = topImage;
        this.topDecor = topDecor;
        this.logo = logo;
        this.titleText = titleText;
        this.formContainer = formContainer;
        this.accountInput = accountInput;
        this.clearAccountButton = clearAccountButton;
        this.accountArrow = accountArrow;
        this.accountList = accountList;
        this.passwordInput = passwordInput;
        this.passwordEyeButton = passwordEyeButton;
        this.emptyHint = emptyHint;
        this.loginButton = loginButton;
        this.smsLoginButton = smsLoginButton;
        this.forgetPwdButton = forgetPwdButton;
        this.privacyCheck = privacyCheck;
        this.privacyTextView = privacyTextView;
        this.changeEnvButton = changeEnvButton;
        this.footerImage = footerImage;
        this.appNameText = appNameText;
        this.footerText = footerText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginAccountLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the ConstraintLayout root itself, so bind gets the layout
        // root and not parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.login_account_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginAccountLayoutBinding bind(@NonNull View rootView) {
        // Stays in scope after the block, so the throw can name whichever of the twenty-one
        // lookups failed last.
        int id;
        // Each null check breaks here, past the constructor call, so a partly bound screen is
        // never built.
        missingId: {
            // The checks follow the field order, top to bottom: with logo and login_button both
            // absent, logo is the one reported.
            id = R.id.top_image;
            ImageView topImage = rootView.findViewById(id);
            if (topImage == null) {
                break missingId;
            }

            id = R.id.top_decor;
            View topDecor = rootView.findViewById(id);
            if (topDecor == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = rootView.findViewById(id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.form_container;
            LinearLayout formContainer = rootView.findViewById(id);
            if (formContainer == null) {
                break missingId;
            }

            id = R.id.account_input;
            EditText accountInput = rootView.findViewById(id);
            if (accountInput == null) {
                break missingId;
            }

            id = R.id.clear_account_button;
            ImageView clearAccountButton = rootView.findViewById(id);
            if (clearAccountButton == null) {
                break missingId;
            }

            id = R.id.account_arrow;
            ImageView accountArrow = rootView.findViewById(id);
            if (accountArrow == null) {
                break missingId;
            }

            id = R.id.account_list;
            RecyclerView accountList = rootView.findViewById(id);
            if (accountList == null) {
                break missingId;
            }

            id = R.id.password_input;
            EditText passwordInput = rootView.findViewById(id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.password_eye_button;
            ImageView passwordEyeButton = rootView.findViewById(id);
            if (passwordEyeButton == null) {
                break missingId;
            }

            id = R.id.empty_hint;
            TextView emptyHint = rootView.findViewById(id);
            if (emptyHint == null) {
                break missingId;
            }

            id = R.id.login_button;
            QMUIRoundButton loginButton = rootView.findViewById(id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.sms_login_button;
            TextView smsLoginButton = rootView.findViewById(id);
            if (smsLoginButton == null) {
                break missingId;
            }

            id = R.id.forget_pwd_button;
            TextView forgetPwdButton = rootView.findViewById(id);
            if (forgetPwdButton == null) {
                break missingId;
            }

            id = R.id.privacy_check;
            ImageView privacyCheck = rootView.findViewById(id);
            if (privacyCheck == null) {
                break missingId;
            }

            // This is the lookup for privacyTextView, and it uses tv_privacy_tip, so a
            // missing-view message names tv_privacy_tip rather than the field name.
            id = R.id.tv_privacy_tip;
            TextView privacyTextView = rootView.findViewById(id);
            if (privacyTextView == null) {
                break missingId;
            }

            id = R.id.change_env_button;
            TextView changeEnvButton = rootView.findViewById(id);
            if (changeEnvButton == null) {
                break missingId;
            }

            id = R.id.footer_image;
            ImageView footerImage = rootView.findViewById(id);
            if (footerImage == null) {
                break missingId;
            }

            id = R.id.app_name_text;
            TextView appNameText = rootView.findViewById(id);
            if (appNameText == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = rootView.findViewById(id);
            if (footerText == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's top element is not a ConstraintLayout,
            // even though every child was found.
            return new LoginAccountLayoutBinding((ConstraintLayout) rootView, topImage, topDecor, logo, titleText, formContainer, accountInput, clearAccountButton, accountArrow, accountList, passwordInput, passwordEyeButton, emptyHint, loginButton, smsLoginButton, forgetPwdButton, privacyCheck, privacyTextView, changeEnvButton, footerImage, appNameText, footerText);
        }
        // getResourceName turns the failing numeric id into its full resource name, and throws
        // Resources.NotFoundException if the id has no entry in the resources.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
