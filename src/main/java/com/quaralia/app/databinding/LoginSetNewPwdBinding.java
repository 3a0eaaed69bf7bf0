/*
 * Binds the login_set_new_pwd layout, a LinearLayout root with a new-password field, a confirm
 * field, an eye ImageView for each field and a submit button. inflate creates the tree from
 * R.layout.login_set_new_pwd and hands it to bind. bind finds the five children in declaration
 * order and either wraps them in a binding or throws naming the first missing id.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.quaralia.app.R;

/**
 * Typed references to the views of login_set_new_pwd, as the view-binding generator writes them.
 */
public final class LoginSetNewPwdBinding {
    /**
     * Exposed only via getRoot. The other fields are public final and set once by the private
     * constructor, which only bind calls.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etNewPwd;

    @NonNull
    public final ImageView ivNewPwdEye;

    @NonNull
    public final EditText etConfirmPwd;

    @NonNull
    public final ImageView ivConfirmPwdEye;

    @NonNull
    public final QMUIRoundButton btnSubmit;

    private LoginSetNewPwdBinding(@NonNull LinearLayout rootView, @NonNull EditText etNewPwd, @NonNull ImageView ivNewPwdEye, @NonNull EditText etConfirmPwd, @NonNull ImageView ivConfirmPwdEye, @NonNull QMUIRoundButton btnSubmit) {
        this.rootView = rootView;
        this.etNewPwd = etNewPwd;
        this.ivNewPwdEye = ivNewPwdEye;
        this.etConfirmPwd = etConfirmPwd;
        this.ivConfirmPwdEye = ivConfirmPwdEye;
        this.btnSubmit = btnSubmit;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginSetNewPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginSetNewPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the root take layout parameters from parent
        // without being added to it. The following addView does the adding when requested and
        // needs a non-null parent then.
        View root = inflater.inflate(R.layout.login_set_new_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginSetNewPwdBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block acts as a shared failure exit: any null lookup breaks to the throw
        // with id holding that lookup's resource id. For example, a layout lacking
        // iv_confirm_pwd_eye yields a message with that name after the first three views were
        // found.
        missingId: {
            id = R.id.et_new_pwd;
            EditText etNewPwd = rootView.findViewById(id);
            if (etNewPwd == null) {
                break missingId;
            }

            id = R.id.iv_new_pwd_eye;
            ImageView ivNewPwdEye = rootView.findViewById(id);
            if (ivNewPwdEye == null) {
                break missingId;
            }

            id = R.id.et_confirm_pwd;
            EditText etConfirmPwd = rootView.findViewById(id);
            if (etConfirmPwd == null) {
                break missingId;
            }

            id = R.id.iv_confirm_pwd_eye;
            ImageView ivConfirmPwdEye = rootView.findViewById(id);
            if (ivConfirmPwdEye == null) {
                break missingId;
            }

            id = R.id.btn_submit;
            QMUIRoundButton btnSubmit = rootView.findViewById(id);
            if (btnSubmit == null) {
                break missingId;
            }

            return new LoginSetNewPwdBinding((LinearLayout) rootView, etNewPwd, ivNewPwdEye, etConfirmPwd, ivConfirmPwdEye, btnSubmit);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
