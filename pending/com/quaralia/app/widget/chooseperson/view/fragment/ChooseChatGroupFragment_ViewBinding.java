package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

/**
 * The type Choose chat group fragment view binding.
 */
public class ChooseChatGroupFragment_ViewBinding implements Unbinder {
    private ChooseChatGroupFragment target;

    /**
     * Instantiates a new Choose chat group fragment view binding.
     *
     * @param target the target
     * @param source the source
     */
    public ChooseChatGroupFragment_ViewBinding(ChooseChatGroupFragment target, View source) {
        this.target = target;

        // Both views are required; the fragment hands them to its status controller in initView.
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        ChooseChatGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that calling unbind twice throws.
        this.target = null;

        target.flStatus = null;
        target.elv = null;
    }
}
