/*
 * Looks up five views by resource ID inside a source view and stores them in fields of a
 * ChoosePersonFragment, then sets those fields back to null on unbind. The constructor must run
 * before unbind, and unbind works only once.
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

public class ChoosePersonFragment_ViewBinding implements Unbinder {
    /**
     * Held so unbind can reach the fragment. It becomes null once the bindings are cleared.
     */
    private ChoosePersonFragment target;

    public ChoosePersonFragment_ViewBinding(ChoosePersonFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the ID is missing from source or the view is
        // not of the given class.
        target.orientationRv = Utils.findRequiredViewAsType(source, R.id.rv_parentou, "field 'orientationRv'", RecyclerView.class);
        target
                .verticalRv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'verticalRv'", RecyclerView.class);
        target
                .flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.cbChoosePersonAllCb = Utils.findRequiredViewAsType(source, R.id.choose_person_all_cb, "field 'cbChoosePersonAllCb'", CheckBox.class);
        target.rlCheckbox = Utils.findRequiredViewAsType(source, R.id.rl_checkbox, "field 'rlCheckbox'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChoosePersonFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so a second unbind fails the check above and
        // throws.
        this.target = null;

        target.orientationRv = null;
        target.verticalRv = null;
        target.flStatus = null;
        target.cbChoosePersonAllCb = null;
        target.rlCheckbox = null;
    }
}
