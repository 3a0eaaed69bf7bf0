/*
 * Holds the ten child views of the project_auth_activity layout, plus its LinearLayout root, in
 * final fields set once by the private constructor. Either inflate overload inflates the layout
 * and passes its root to bind. bind finds every child by ID and returns an instance only when all
 * are present; otherwise it throws, naming the first missing ID. Because instances come only from
 * bind, code holding one can use any field without a null check.
 */
package com.quaralia.workarea.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaralia.workarea.R;

public final class ProjectAuthActivityBinding {
    private final LinearLayout rootView;

    public final TextView btnAuth;

    public final TextView btnAuthAgree;

    public final TextView btnCancel;

    public final FrameLayout flAgreement;

    public final ImageView imgOtherappLogo;

    public final ImageView logo;

    /**
     * Typed as RadioButton, so the layout's view with this ID must be a RadioButton or a subclass,
     * or the assignment in bind fails with ClassCastException.
     */
    public final RadioButton radAgreement;

    public final TextView tvFrom;

    public final TextView tvOtherappName;

    public final TextView tvPrivacyTip;

    private ProjectAuthActivityBinding(LinearLayout rootView, TextView btnAuth, TextView btnAuthAgree,
                                       TextView btnCancel, FrameLayout flAgreement, ImageView imgOtherappLogo,
                                       ImageView logo, RadioButton radAgreement, TextView tvFrom,
                                       TextView tvOtherappName, TextView tvPrivacyTip) {
        this.rootView = rootView;
        this.btnAuth = btnAuth;
        this.btnAuthAgree = btnAuthAgree;
        this.btnCancel = btnCancel;
        this.flAgreement = flAgreement;
        this.imgOtherappLogo = imgOtherappLogo;
        this.logo = logo;
        this.radAgreement = radAgreement;
        this.tvFrom = tvFrom;
        this.tvOtherappName = tvOtherappName;
        this.tvPrivacyTip = tvPrivacyTip;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    
    /**
     * Convenience overload with no parent: the root keeps no container layout params and stays
     * detached until the caller adds it.
     */
    public static ProjectAuthActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ProjectAuthActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflation never attaches here; attaching separately through addView lets bind run on the
        // same root either way. The parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.project_auth_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    /**
     * Walks the IDs in declaration order. On the first null lookup the labeled break skips the
     * constructor and falls to the throw, with id still holding the missing view's ID. Example: if
     * btn_auth and btn_auth_agree resolve but btn_cancel does not, the message names btn_cancel
     * and no later IDs are checked.
     */
    public static ProjectAuthActivityBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_auth;
            TextView btnAuth = rootView.findViewById(id);
            if (btnAuth == null) {
                break missingId;
            }

            id = R.id.btn_auth_agree;
            TextView btnAuthAgree = rootView.findViewById(id);
            if (btnAuthAgree == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            TextView btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.fl_agreement;
            FrameLayout flAgreement = rootView.findViewById(id);
            if (flAgreement == null) {
                break missingId;
            }

            id = R.id.img_otherapp_logo;
            ImageView imgOtherappLogo = rootView.findViewById(id);
            if (imgOtherappLogo == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = rootView.findViewById(id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.rad_agreement;
            RadioButton radAgreement = rootView.findViewById(id);
            if (radAgreement == null) {
                break missingId;
            }

            id = R.id.tv_from;
            TextView tvFrom = rootView.findViewById(id);
            if (tvFrom == null) {
                break missingId;
            }

            id = R.id.tv_otherapp_name;
            TextView tvOtherappName = rootView.findViewById(id);
            if (tvOtherappName == null) {
                break missingId;
            }

            id = R.id.tv_privacy_tip;
            TextView tvPrivacyTip = rootView.findViewById(id);
            if (tvPrivacyTip == null) {
                break missingId;
            }

            // Reaching this line means every lookup succeeded; the cast still requires the root to
            // be a LinearLayout.
            return new ProjectAuthActivityBinding((LinearLayout) rootView, btnAuth, btnAuthAgree,
                    btnCancel, flAgreement, imgOtherappLogo, logo, radAgreement, tvFrom,
                    tvOtherappName, tvPrivacyTip);
        }
        // getResourceName converts the failing numeric ID into its resource name so the message
        // identifies the view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
