/*
 * Connects a ModuleCard_Two instance to two icon-and-name pairs inside the view it is given, plus
 * two ConstraintLayout Groups, and releases them all on unbind. Fields ending in 1 or 2 take the
 * ids that end in the same digit.
 */
package com.quaralia.app.widget.card.gridcard;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Butter Knife class ModuleCard_Two view binding.
 */
public class ModuleCard_Two_ViewBinding implements Unbinder {
    /**
     * The target view binding
     */
    private ModuleCard_Two target;

    /**
     * Instantiates a new Module card_ two_ view binding.
     *
     * @param target the target
     * @param view   the view
     */
    public ModuleCard_Two_ViewBinding(ModuleCard_Two target, View view) {
        // Kept until unbind, whose null check makes a second call throw.
        this.target = target;

        // All six lookups are required; a missing id or a different view class throws, and the
        // message names the field.
        target.qivIcon1 = Utils.findRequiredViewAsType(view, R.id.qiv_icon1, "field 'qivIcon1'", QMUIRadiusImageView.class);
        target.qivIcon2 = Utils.findRequiredViewAsType(view, R.id.qiv_icon2, "field 'qivIcon2'", QMUIRadiusImageView.class);
        target.tvName1 = Utils.findRequiredViewAsType(view, R.id.tv_name1, "field 'tvName1'", TextView.class);
        target.tvName2 = Utils.findRequiredViewAsType(view, R.id.tv_name2, "field 'tvName2'", TextView.class);
        target.group1 = Utils.findRequiredViewAsType(view, R.id.group1, "field 'group1'", Group.class);
        target.group2 = Utils.findRequiredViewAsType(view, R.id.group2, "field 'group2'", Group.class);
    }

    @Override
    public void unbind() {
        ModuleCard_Two target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the card no longer holds its view references after unbind.
        target.qivIcon1 = null;
        target.qivIcon2 = null;
        target.tvName1 = null;
        target.tvName2 = null;
        target.group1 = null;
        target.group2 = null;
    }
}
