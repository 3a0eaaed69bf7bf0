/*
 * Finds activity_check_pwd's title, password field, visibility icon and next button once, and
 * keeps them as final fields. inflate builds the view tree and passes it to bind. bind finds the
 * views in order and either returns a complete binding or throws, naming the first ID that is
 * missing.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Typed references to the views of activity_check_pwd, as the view-binding generator writes them.
 */
public final class ActivityCheckPwdBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final EditText etPwd;

    @NonNull
    public final ImageView ivPwdVisibility;

    @NonNull
    public final Button btnNext;

    /**
     * Private, so every instance comes from bind, and every field is known to be non-null.
     */
    private ActivityCheckPwdBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull EditText etPwd, @NonNull ImageView ivPwdVisibility, @NonNull Button btnNext) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.etPwd = etPwd;
        this.ivPwdVisibility = ivPwdVisibility;
        this.btnNext = btnNext;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added by hand so that bind receives the layout's root, not the parent. A
        // null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.activity_check_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCheckPwdBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so after a break it still holds the ID that was not found.
        int id;
        // A break leaves the labelled block and goes straight to the throw. Only if all four views
        // are found does the return run.
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.et_pwd;
            EditText etPwd = rootView.findViewById(id);
            if (etPwd == null) {
                break missingId;
            }

            id = R.id.iv_pwd_visibility;
            ImageView ivPwdVisibility = rootView.findViewById(id);
            if (ivPwdVisibility == null) {
                break missingId;
            }

            id = R.id.btn_next;
            Button btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, which throws ClassCastException if the layout's
            // root tag changes type.
            return new ActivityCheckPwdBinding((LinearLayout) rootView, tvTitle, etPwd, ivPwdVisibility, btnNext);
        }
        // Reports the full resource name; for example, a missing password field gives a message
        // ending in "id/et_pwd".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
