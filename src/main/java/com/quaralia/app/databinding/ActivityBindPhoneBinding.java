/*
 * Finds activity_bind_phone's phone and code fields and its two buttons once, and keeps them as
 * final fields. inflate builds the view tree and gives its root to bind, which either returns a
 * binding with all four views or throws for the first one missing.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Typed references to the views of activity_bind_phone, as the view-binding generator writes them.
 */
public final class ActivityBindPhoneBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etPhone;

    @NonNull
    public final EditText etVerification;

    @NonNull
    public final TextView btnGetVerification;

    @NonNull
    public final TextView btnSend;

    /**
     * Private, so instances only come from bind after every view has been found.
     */
    private ActivityBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull EditText etPhone, @NonNull EditText etVerification, @NonNull TextView btnGetVerification, @NonNull TextView btnSend) {
        this.rootView = rootView;
        this.etPhone = etPhone;
        this.etVerification = etVerification;
        this.btnGetVerification = btnGetVerification;
        this.btnSend = btnSend;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to the parent by hand because bind needs the layout's root, not the
        // parent. Passing attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_bind_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBindPhoneBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so the single throw after the block can name
        // whichever view was missing.
        int id;
        // Every break jumps past the return to the throw below. The only normal way out of the
        // block is the return.
        missingId: {
            id = R.id.et_phone;
            EditText etPhone = rootView.findViewById(id);
            if (etPhone == null) {
                break missingId;
            }

            id = R.id.et_verification;
            EditText etVerification = rootView.findViewById(id);
            if (etVerification == null) {
                break missingId;
            }

            id = R.id.btn_get_verification;
            TextView btnGetVerification = rootView.findViewById(id);
            if (btnGetVerification == null) {
                break missingId;
            }

            id = R.id.btn_send;
            TextView btnSend = rootView.findViewById(id);
            if (btnSend == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the layout's root is no longer a
            // LinearLayout.
            return new ActivityBindPhoneBinding((LinearLayout) rootView, etPhone, etVerification, btnGetVerification, btnSend);
        }
        // getResourceName gives the full resource name, so a missing send button gives a message
        // ending in "id/btn_send".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
