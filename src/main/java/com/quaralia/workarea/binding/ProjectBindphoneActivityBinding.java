/*
 * Binds the project_bindphone_activity layout, made up of two text views, two edit fields and a
 * LinearLayout root. inflate produces the root, and bind resolves the four children by ID. bind
 * returns an instance only if all four exist and otherwise throws a NullPointerException naming
 * the first absent one.
 */
package com.quaralia.workarea.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.workarea.R;

public final class ProjectBindphoneActivityBinding {
    private final LinearLayout rootView;

    public final TextView btnBind;

    public final TextView btnSendcode;

    public final EditText etLoginCode;

    public final EditText etLoginPhone;

    private ProjectBindphoneActivityBinding(LinearLayout rootView, TextView btnBind,
                                            TextView btnSendcode, EditText etLoginCode, EditText etLoginPhone) {
        this.rootView = rootView;
        this.btnBind = btnBind;
        this.btnSendcode = btnSendcode;
        this.etLoginCode = etLoginCode;
        this.etLoginPhone = etLoginPhone;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    
    public static ProjectBindphoneActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ProjectBindphoneActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                          boolean attachToParent) {
        // Parent supplies layout params only; attachment, when asked for, happens through addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.project_bindphone_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    /**
     * id is reassigned before each lookup so that the throw after the block reports which view was
     * missing. For example, a layout lacking et_login_code fails after btn_bind and btn_sendcode
     * are found, and et_login_phone is never searched.
     */
    public static ProjectBindphoneActivityBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_bind;
            TextView btnBind = rootView.findViewById(id);
            if (btnBind == null) {
                break missingId;
            }

            id = R.id.btn_sendcode;
            TextView btnSendcode = rootView.findViewById(id);
            if (btnSendcode == null) {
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

            // The cast requires a LinearLayout root.
            return new ProjectBindphoneActivityBinding((LinearLayout) rootView, btnBind, btnSendcode,
                    etLoginCode, etLoginPhone);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
