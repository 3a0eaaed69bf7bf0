/*
 * Binds the eleven views of change_environment. These are a back icon, a reset text, two mode
 * tabs, three text fields for platform name, address and key, two scan icons and a save text.
 * inflate builds the tree unattached, attaches it if asked, and calls bind. bind walks the ten ids
 * in field order inside a labelled block, keeping the current id in a local, and on the first miss
 * leaves the block for one throw naming that id. Any returned instance therefore has every field
 * set.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Typed references to the views of change_environment, as the view-binding generator writes them.
 */
public final class ChangeEnvironmentBinding {
    /**
     * The root passed to bind, cast to LinearLayout; change_environment must have that type as its
     * top element.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    /**
     * Bound as a TextView though it acts as a button; any view class matching this type will do.
     */
    @NonNull
    public final TextView btnReset;

    @NonNull
    public final TextView recommendBtn;

    @NonNull
    public final TextView myselfBtn;

    @NonNull
    public final EditText etPlatformName;

    @NonNull
    public final EditText etPlatformUrl;

    /**
     * Listed right after the address field in both the fields and the constructor arguments; the
     * constructor sets fields purely by position, so the order of arguments must match.
     */
    @NonNull
    public final ImageView scanUrl;

    @NonNull
    public final EditText etPlatformKey;

    @NonNull
    public final ImageView scanKey;

    @NonNull
    public final TextView btnSave;

    private ChangeEnvironmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView btnReset, @NonNull TextView recommendBtn, @NonNull TextView myselfBtn, @NonNull EditText etPlatformName, @NonNull EditText etPlatformUrl, @NonNull ImageView scanUrl, @NonNull EditText etPlatformKey, @NonNull ImageView scanKey, @NonNull TextView btnSave) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnReset = btnReset;
        this.recommendBtn = recommendBtn;
        this.myselfBtn = myselfBtn;
        this.etPlatformName = etPlatformName;
        this.etPlatformUrl = etPlatformUrl;
        this.scanUrl = scanUrl;
        this.etPlatformKey = etPlatformKey;
        this.scanKey = scanKey;
        this.btnSave = btnSave;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root gets no parent-based layout params and is left
     * unattached.
     */
    @NonNull
    public static ChangeEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangeEnvironmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent with a null parent fails at addView below.
        View root = inflater.inflate(R.layout.change_environment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChangeEnvironmentBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; it is always assigned before any break, so the
        // throw after the block always has an id to report.
        int id;
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_reset;
            TextView btnReset = rootView.findViewById(id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.recommend_btn;
            TextView recommendBtn = rootView.findViewById(id);
            if (recommendBtn == null) {
                break missingId;
            }

            // Example: if btn_back, btn_reset and recommend_btn are found but myself_btn is not,
            // the break leaves id at R.id.myself_btn and the other six ids are never looked up.
            id = R.id.myself_btn;
            TextView myselfBtn = rootView.findViewById(id);
            if (myselfBtn == null) {
                break missingId;
            }

            id = R.id.et_platform_name;
            EditText etPlatformName = rootView.findViewById(id);
            if (etPlatformName == null) {
                break missingId;
            }

            id = R.id.et_platform_url;
            EditText etPlatformUrl = rootView.findViewById(id);
            if (etPlatformUrl == null) {
                break missingId;
            }

            id = R.id.scan_url;
            ImageView scanUrl = rootView.findViewById(id);
            if (scanUrl == null) {
                break missingId;
            }

            id = R.id.et_platform_key;
            EditText etPlatformKey = rootView.findViewById(id);
            if (etPlatformKey == null) {
                break missingId;
            }

            id = R.id.scan_key;
            ImageView scanKey = rootView.findViewById(id);
            if (scanKey == null) {
                break missingId;
            }

            id = R.id.btn_save;
            TextView btnSave = rootView.findViewById(id);
            if (btnSave == null) {
                break missingId;
            }

            // Reached only after all ten lookups succeed; a root of another class fails this cast.
            return new ChangeEnvironmentBinding((LinearLayout) rootView, btnBack, btnReset, recommendBtn, myselfBtn, etPlatformName, etPlatformUrl, scanUrl, etPlatformKey, scanKey, btnSave);
        }
        // getResourceName gives the name in package:type/entry form and throws
        // Resources.NotFoundException if the id cannot be resolved.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
