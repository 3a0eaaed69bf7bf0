/*
 * Binds the account field and next button of the forgot-password input view. bind finds both under
 * the given root and, on the first one missing, throws with that view's resource name.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Typed references to the views of forget_pwd_input, as the view-binding generator writes them.
 */
public final class ForgetPwdInputBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etAccount;

    @NonNull
    public final TextView btnNext;

    private ForgetPwdInputBinding(@NonNull LinearLayout rootView, @NonNull EditText etAccount, @NonNull TextView btnNext) {
        this.rootView = rootView;
        this.etAccount = etAccount;
        this.btnNext = btnNext;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForgetPwdInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForgetPwdInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.forget_pwd_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForgetPwdInputBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so the throw after it can still read the id of
        // whichever lookup failed.
        int id;
        // A break leaves the block and skips the return, so control reaches the throw only when a
        // lookup came back null.
        missingId: {
            id = R.id.et_account;
            EditText etAccount = rootView.findViewById(id);
            if (etAccount == null) {
                break missingId;
            }

            // id is reassigned before each lookup, so after a break it holds the failing id. If
            // btn_next is the one missing, id is btn_next's id and the message names btn_next.
            id = R.id.btn_next;
            TextView btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            return new ForgetPwdInputBinding((LinearLayout) rootView, etAccount, btnNext);
        }
        // getResourceName turns the numeric id into its full resource name for the message, and
        // throws Resources.NotFoundException if the id has no resource entry.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
