/*
 * Binds a ContactDetailActivity to its layout. Two LinearLayout containers, an ImageView, a
 * TextView, two DrawableText views and a FrmFrameLayout become fields. The iv_head view is both a
 * field and the only clickable view, and it forwards taps to target.click with that view. Unbind
 * nulls the fields, then removes the listener through the held view.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;

public class ContactDetailActivity_ViewBinding implements Unbinder {
    private ContactDetailActivity target;

    /**
     * Holds iv_head for unbind. The activity's ivHead field is nulled first, so the listener is
     * removed through this reference.
     */
    private View viewHead;

    public ContactDetailActivity_ViewBinding(final ContactDetailActivity target, View source) {
        this.target = target;

        View view;
        target.llInfocontainer = Utils.findRequiredViewAsType(source, R.id.ll_infocontainer, "field 'llInfocontainer'", LinearLayout.class);
        target.llMenucontainer = Utils.findRequiredViewAsType(source, R.id.ll_menucontainer, "field 'llMenucontainer'", LinearLayout.class);
        // A single lookup serves the field and the listener. castView then fails if the view is
        // not an ImageView, before any listener is set.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'click'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
        viewHead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // click receives the tapped view, which here is always iv_head.
                target.click(v);
            }
        });
        target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", DrawableText.class);
        target.tvJob = Utils.findRequiredViewAsType(source, R.id.tv_oujob, "field 'tvJob'", DrawableText.class);
        target.infoWater = Utils.findRequiredViewAsType(source, R.id.infoWater, "field 'infoWater'", FrmFrameLayout.class);
    }

    @Override
    public void unbind() {
        ContactDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llInfocontainer = null;
        target.llMenucontainer = null;
        target.ivHead = null;
        target.tvHead = null;
        target.tvName = null;
        target.tvJob = null;
        target.infoWater = null;

        viewHead.setOnClickListener(null);
        viewHead = null;
    }
}
