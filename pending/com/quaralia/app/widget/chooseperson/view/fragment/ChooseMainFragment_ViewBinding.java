/*
 * Binds the fragment's public view fields to their views in the inflated layout, Butter Knife
 * style. The constructor looks up each required view by id within the given root and assigns it to
 * the matching field. Butter Knife's findRequiredViewAsType throws IllegalStateException, with the
 * quoted field description in its message, when a view is missing or has the wrong type. unbind
 * clears every field again.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChooseMainFragment_ViewBinding implements Unbinder {

    /**
     * Non-null while bound. Setting it to null in unbind is what marks the bindings as cleared.
     */
    private ChooseMainFragment target;

    public ChooseMainFragment_ViewBinding(ChooseMainFragment chooseMainFragment, View view) {
        this.target = chooseMainFragment;
        // Assigning directly works only because the fragment declares these fields as non-private.
        chooseMainFragment.imGroupLl = Utils.findRequiredViewAsType(view, R.id.ll_choose_person_wxxq, "field 'imGroupLl'", LinearLayout.class);
        chooseMainFragment.organizationLl = Utils.findRequiredViewAsType(view, R.id.ll_choose_person_zzjg, "field 'organizationLl'", LinearLayout.class);
        chooseMainFragment.myOuLl = Utils.findRequiredViewAsType(view, R.id.ll_choose_person_wdbm, "field 'myOuLl'", LinearLayout.class);
        chooseMainFragment.myGroupLl = Utils.findRequiredViewAsType(view, R.id.ll_choose_person_zdyfz, "field 'myGroupLl'", LinearLayout.class);
        chooseMainFragment.myPersonStar = Utils.findRequiredViewAsType(view, R.id.ll_choose_person_xbyh, "field 'myPersonStar'", LinearLayout.class);
        chooseMainFragment.commonGrouping = Utils.findRequiredViewAsType(view, R.id.ll_choose_person_cyfz, "field 'commonGrouping'", LinearLayout.class);
        chooseMainFragment.publicGroupLl = Utils.findRequiredViewAsType(view, R.id.ll_choose_person_ggfz, "field 'publicGroupLl'", LinearLayout.class);
        chooseMainFragment.recentlyRv = Utils.findRequiredViewAsType(view, R.id.choose_person_rv, "field 'recentlyRv'", RecyclerView.class);
        chooseMainFragment.cyllrLl = Utils.findRequiredViewAsType(view, R.id.choose_person_cylxr_ll, "field 'cyllrLl'", LinearLayout.class);
        chooseMainFragment.cyllrTv = Utils.findRequiredViewAsType(view, R.id.choose_person_cylxr_tv, "field 'cyllrTv'", TextView.class);
        chooseMainFragment.cbChoosePersonAllCb = Utils.findRequiredViewAsType(view, R.id.choose_person_all_cb, "field 'cbChoosePersonAllCb'", CheckBox.class);
        chooseMainFragment.rlCheckbox = Utils.findRequiredViewAsType(view, R.id.rl_checkbox, "field 'rlCheckbox'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChooseMainFragment chooseMainFragment = this.target;
        // A second call to unbind fails here instead of clearing the fields again.
        if (chooseMainFragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // After this, the fragment no longer references the view hierarchy. Any later use of these
        // fields, for example in setupViews or showOu, would throw NullPointerException.
        chooseMainFragment.imGroupLl = null;
        chooseMainFragment.organizationLl = null;
        chooseMainFragment.myOuLl = null;
        chooseMainFragment.myGroupLl = null;
        chooseMainFragment.myPersonStar = null;
        chooseMainFragment.commonGrouping = null;
        chooseMainFragment.publicGroupLl = null;
        chooseMainFragment.recentlyRv = null;
        chooseMainFragment.cyllrLl = null;
        chooseMainFragment.cyllrTv = null;
        chooseMainFragment.cbChoosePersonAllCb = null;
        chooseMainFragment.rlCheckbox = null;
    }

}
