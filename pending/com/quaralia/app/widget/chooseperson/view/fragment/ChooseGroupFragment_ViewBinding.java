/*
 * Binds ChooseGroupFragment's list, status frame, select-all checkbox and its row onto the
 * fragment's fields, and nulls them again on unbind.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

/**
 * The type Choose group fragment view binding.
 */
public class ChooseGroupFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value here makes a second unbind throw.
     */
    private ChooseGroupFragment target;

    /**
     * Instantiates a new Choose group fragment view binding.
     *
     * @param target the target
     * @param source the source
     */
    public ChooseGroupFragment_ViewBinding(ChooseGroupFragment target, View source) {
        this.target = target;

        // The list is looked up under the generic rv id, so the layout passed in as source must
        // use that id for it.
        target.chooseGroupRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'chooseGroupRv'", RecyclerView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        // Each required lookup throws, naming the field, if the id is missing from source or
        // belongs to another view class.
        target.cbChoosePersonAllCb = Utils.findRequiredViewAsType(source, R.id.choose_person_all_cb, "field 'cbChoosePersonAllCb'", CheckBox.class);
        target.rlCheckbox = Utils.findRequiredViewAsType(source, R.id.rl_checkbox, "field 'rlCheckbox'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChooseGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chooseGroupRv = null;
        target.flStatus = null;
        target.cbChoosePersonAllCb = null;
        target.rlCheckbox = null;
    }
}
