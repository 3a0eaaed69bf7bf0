/*
 * Connects a ModuleCard_One instance to the icon, name and enter views inside the view it is
 * given, and disconnects them on unbind. The constructor needs every listed id to exist under that
 * view.
 */
package com.quaralia.app.widget.card.gridcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Butter Knife class ModuleCard_One view binding.
 */
public class ModuleCard_One_ViewBinding implements Unbinder {
    /**
     * The target view binding
     */
    private ModuleCard_One target;

    /**
     * Instantiates a new Module card_ one_ view binding.
     *
     * @param target the target
     * @param view   the view
     */
    public ModuleCard_One_ViewBinding(ModuleCard_One target, View view) {
        // Stored so that unbind knows which card to release; unbind sets it back to null.
        this.target = target;

        // The icon must be a QMUIRadiusImageView from the QMUI library; any other view class under
        // this id makes the lookup fail.
        target.qivIcon = Utils.findRequiredViewAsType(view, R.id.qiv_icon, "field 'qivIcon'", QMUIRadiusImageView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvEnter = Utils.findRequiredViewAsType(view, R.id.tv_enter, "field 'tvEnter'", TextView.class);
        target.ivEnter = Utils.findRequiredViewAsType(view, R.id.iv_enter, "field 'ivEnter'", ImageView.class);
        // A ConstraintLayout Group applies its visibility to every view it references in the
        // layout.
        target.groupEnter = Utils.findRequiredViewAsType(view, R.id.group_enter, "field 'groupEnter'", Group.class);
    }

    @Override
    public void unbind() {
        ModuleCard_One target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qivIcon = null;
        target.tvName = null;
        target.tvEnter = null;
        target.ivEnter = null;
        target.groupEnter = null;
    }
}
