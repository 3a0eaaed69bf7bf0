/*
 * Gives typed access to the sixteen child views of the project_login_activity layout, which has a
 * RelativeLayout root. The two inflate overloads create the view tree, optionally attach it, and
 * always finish in bind. bind checks each required child in a fixed order and either constructs
 * the binding with every field non-null or throws on the first missing ID. The fields are public
 * and final, so the set of views is fixed for the life of the object while the views themselves
 * stay mutable.
 */
package com.quaralia.workarea.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.workarea.R;

public final class ProjectLoginActivityBinding {
    /**
     * bind casts its argument to RelativeLayout, so the root passed to bind must be one.
     */
    private final RelativeLayout rootView;

    public final ImageView btnClose;

    /**
     * This field and btnZwfw are LinearLayouts, unlike the TextView btn fields, so the layout must
     * declare these IDs on LinearLayout views or bind fails with ClassCastException.
     */
    public final LinearLayout btnDzdjz;

    public final TextView btnLogin;

    public final TextView btnRegister;

    public final TextView btnSendcode;

    public final TextView btnTitle;

    public final LinearLayout btnZwfw;

    public final EditText etLoginCode;

    public final EditText etLoginPhone;

    public final FrameLayout flAgreement;

    public final ImageView logo;

    public final LinearLayout lyHint;

    public final RadioButton radAgreement;

    public final RelativeLayout rlTitle;

    public final TextView tvFilingNumber;

    public final TextView tvPrivacyTip;

    private ProjectLoginActivityBinding(RelativeLayout rootView, ImageView btnClose,
                                        LinearLayout btnDzdjz, TextView btnLogin, TextView btnRegister,
                                        TextView btnSendcode, TextView btnTitle, LinearLayout btnZwfw,
                                        EditText etLoginCode, EditText etLoginPhone, FrameLayout flAgreement,
                                        ImageView logo, LinearLayout lyHint, RadioButton radAgreement,
                                        RelativeLayout rlTitle, TextView tvFilingNumber, TextView tvPrivacyTip) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnDzdjz = btnDzdjz;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.btnSendcode = btnSendcode;
        this.btnTitle = btnTitle;
        this.btnZwfw = btnZwfw;
        this.etLoginCode = etLoginCode;
        this.etLoginPhone = etLoginPhone;
        this.flAgreement = flAgreement;
        this.logo = logo;
        this.lyHint = lyHint;
        this.radAgreement = radAgreement;
        this.rlTitle = rlTitle;
        this.tvFilingNumber = tvFilingNumber;
        this.tvPrivacyTip = tvPrivacyTip;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    
    /**
     * No-parent overload: the root is not attached and gets no container layout params.
     */
    public static ProjectLoginActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ProjectLoginActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is always false in this call so that attaching is an explicit addView step
        // below. That step requires a non-null parent when attachToParent is true, and the
        // returned binding wraps the same root either way.
        View root = inflater.inflate(R.layout.project_login_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    /**
     * Sixteen lookups run in declaration order, each first recording its ID in id, and a null
     * result breaks out of the labeled block to the throw. For example, with btn_close, btn_dzdjz
     * and btn_login present but btn_register absent, id holds R.id.btn_register at the break. The
     * message then names btn_register, and the remaining twelve IDs are never searched.
     */
    public static ProjectLoginActivityBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_close;
            ImageView btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_dzdjz;
            LinearLayout btnDzdjz = rootView.findViewById(id);
            if (btnDzdjz == null) {
                break missingId;
            }

            id = R.id.btn_login;
            TextView btnLogin = rootView.findViewById(id);
            if (btnLogin == null) {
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

            id = R.id.btn_zwfw;
            LinearLayout btnZwfw = rootView.findViewById(id);
            if (btnZwfw == null) {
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

            id = R.id.ly_hint;
            LinearLayout lyHint = rootView.findViewById(id);
            if (lyHint == null) {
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

            // Every field argument is non-null here; the cast still needs a RelativeLayout root.
            return new ProjectLoginActivityBinding((RelativeLayout) rootView, btnClose, btnDzdjz,
                    btnLogin, btnRegister, btnSendcode, btnTitle, btnZwfw, etLoginCode, etLoginPhone,
                    flAgreement, logo, lyHint, radAgreement, rlTitle, tvFilingNumber, tvPrivacyTip);
        }
        // getResourceName converts the failing numeric ID into its package-qualified resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
