/*
 * Binds the project_register_activity layout, a RelativeLayout root with fourteen child views, two
 * of which are the login text views btnLogin and btnLogin1. inflate builds the tree and defers to
 * bind, which resolves every child by ID in a fixed order. bind constructs the binding only when
 * all children are found and otherwise throws a NullPointerException naming the first missing ID.
 * Fields are final and public, so views are read directly from the binding.
 */
package com.quaralia.workarea.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.workarea.R;

public final class ProjectRegisterActivityBinding {
    private final RelativeLayout rootView;

    public final ImageView btnClose;

    public final TextView btnLogin;

    /**
     * Bound from its own ID, btn_login1, separate from btnLogin, so both IDs must exist in the
     * layout.
     */
    public final TextView btnLogin1;

    public final TextView btnRegister;

    public final TextView btnSendcode;

    public final TextView btnTitle;

    public final EditText etLoginCode;

    public final EditText etLoginPhone;

    public final FrameLayout flAgreement;

    public final ImageView logo;

    public final RadioButton radAgreement;

    public final RelativeLayout rlTitle;

    public final TextView tvFilingNumber;

    public final TextView tvPrivacyTip;

    private ProjectRegisterActivityBinding(RelativeLayout rootView, ImageView btnClose, TextView btnLogin,
                                           TextView btnLogin1, TextView btnRegister, TextView btnSendcode,
                                           TextView btnTitle, EditText etLoginCode, EditText etLoginPhone,
                                           FrameLayout flAgreement, ImageView logo, RadioButton radAgreement,
                                           RelativeLayout rlTitle, TextView tvFilingNumber,
                                           TextView tvPrivacyTip) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnLogin = btnLogin;
        this.btnLogin1 = btnLogin1;
        this.btnRegister = btnRegister;
        this.btnSendcode = btnSendcode;
        this.btnTitle = btnTitle;
        this.etLoginCode = etLoginCode;
        this.etLoginPhone = etLoginPhone;
        this.flAgreement = flAgreement;
        this.logo = logo;
        this.radAgreement = radAgreement;
        this.rlTitle = rlTitle;
        this.tvFilingNumber = tvFilingNumber;
        this.tvPrivacyTip = tvPrivacyTip;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    
    /**
     * No-parent overload: the root stays detached and receives no container layout params.
     */
    public static ProjectRegisterActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ProjectRegisterActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                         boolean attachToParent) {
        // The parent is used here only for the root's layout params; attaching happens through
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.project_register_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    /**
     * id always holds the ID being searched, so the throw after the block names exactly the view
     * that failed. For instance, if btn_login resolves but btn_login1 does not, the message names
     * btn_login1, and btn_register onward are not looked up.
     */
    public static ProjectRegisterActivityBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_close;
            ImageView btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_login;
            TextView btnLogin = rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.btn_login1;
            TextView btnLogin1 = rootView.findViewById(id);
            if (btnLogin1 == null) {
                break missingId;
            }

            id = R.id.btn_register;
            TextView btnRegister = rootView.findViewById(id);
            if (btnRegister == null) {
                break missingId;
            }

            id = R.id.btn_sendcode;
            TextView btnSendcode = rootView.findViewById(id);
            if (btnSendcode == null) {
                break missingId;
            }

            id = R.id.btn_title;
            TextView btnTitle = rootView.findViewById(id);
            if (btnTitle == null) {
                break missingId;
            }

            id = R.id.et_login_code;
            EditText etLoginCode = rootView.findViewById(id);
            if (etLoginCode == null) {
                break missingId;
            }

            id = R.id.et_login_phone;
            EditText etLoginPhone = rootView.findViewById(id);
            if (etLoginPhone == null) {
                break missingId;
            }

            id = R.id.fl_agreement;
            FrameLayout flAgreement = rootView.findViewById(id);
            if (flAgreement == null) {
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

            id = R.id.rl_title;
            RelativeLayout rlTitle = rootView.findViewById(id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.tv_filing_number;
            TextView tvFilingNumber = rootView.findViewById(id);
            if (tvFilingNumber == null) {
                break missingId;
            }

            id = R.id.tv_privacy_tip;
            TextView tvPrivacyTip = rootView.findViewById(id);
            if (tvPrivacyTip == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root; a different root type fails here after all
            // lookups pass.
            return new ProjectRegisterActivityBinding((RelativeLayout) rootView, btnClose, btnLogin,
                    btnLogin1, btnRegister, btnSendcode, btnTitle, etLoginCode, etLoginPhone, flAgreement, logo,
                    radAgreement, rlTitle, tvFilingNumber, tvPrivacyTip);
        }
        // The message carries the resource name of the first missing ID, not the raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
