/*
 * Holds typed references to the inflated login_device_check layout, whose root is a LinearLayout
 * with one required child LinearLayout. Both inflate overloads end in bind, which looks up the
 * child by id and either builds the binding or throws naming the missing id. getRoot hands back
 * the root so the caller can install it.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Typed references to the views of login_device_check, as the view-binding generator writes them.
 */
public final class LoginDeviceCheckBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llLoginWays;

    private LoginDeviceCheckBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llLoginWays) {
        this.rootView = rootView;
        this.llLoginWays = llLoginWays;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginDeviceCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginDeviceCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout parameters from it, and attachment is
        // left false here. The addView below does the attaching, so a true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.login_device_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginDeviceCheckBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ll_login_ways;
            LinearLayout llLoginWays = rootView.findViewById(id);
            if (llLoginWays == null) {
                break missingId;
            }

            return new LoginDeviceCheckBinding((LinearLayout) rootView, llLoginWays);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
