/*
 * Binds the login_sms_input layout, a LinearLayout root with a phone EditText and a next TextView.
 * inflate builds the views and passes them to bind, which looks up et_phone and then btn_next. The
 * binding is returned only when both exist.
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
 * Typed references to the views of login_sms_input, as the view-binding generator writes them.
 */
public final class LoginSmsInputBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etPhone;

    @NonNull
    public final TextView btnNext;

    private LoginSmsInputBinding(@NonNull LinearLayout rootView, @NonNull EditText etPhone, @NonNull TextView btnNext) {
        this.rootView = rootView;
        this.etPhone = etPhone;
        this.btnNext = btnNext;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginSmsInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginSmsInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout parameters during inflation. Attaching is done separately
        // by addView when attachToParent is true, so that case needs a non-null parent.
        View root = inflater.inflate(R.layout.login_sms_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginSmsInputBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block with id still set to that view's id, so a layout
        // lacking btn_next is reported by that resource name.
        missingId: {
            id = R.id.et_phone;
            EditText etPhone = rootView.findViewById(id);
            if (etPhone == null) {
                break missingId;
            }

            id = R.id.btn_next;
            TextView btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            return new LoginSmsInputBinding((LinearLayout) rootView, etPhone, btnNext);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
