/*
 * Binds the container, search row, keyword field and icon views of ChoosePersonActivity's layout
 * onto its fields, and releases them on unbind. The constructor needs a source view that already
 * holds every id it asks for.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;

/**
 * The type Choose person activity_ view binding.
 */
public class ChoosePersonActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind.
     */
    private ChoosePersonActivity target;

    /**
     * Instantiates a new Choose person activity_ view binding.
     *
     * @param target the target
     * @param source the source
     */
    public ChoosePersonActivity_ViewBinding(ChoosePersonActivity target, View source) {
        this.target = target;

        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
        // The keyword field is cast to the app's NbEditText, so the layout must declare that class
        // under this id or the lookup fails.
        target.editText = Utils.findRequiredViewAsType(source, R.id.et_key_word, "field 'editText'", NbEditText.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChoosePersonActivity target = this.target;
        // target is cleared before the fields are nulled, so any later unbind hits this exception
        // instead of working on a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flContainer = null;
        target.rlSearch = null;
        target.editText = null;
        target.ivRight = null;
        target.ivVoice = null;
    }
}
