/*
 * Wires an AboutActivity to its layout. Four fields take views by id, and four rows get click
 * listeners that forward to methods of the activity; the update-logs row is both a field and a
 * listener. Each view with a listener is also kept in a private field here, so unbind can detach
 * the listeners after clearing the activity's fields. Lookups throw IllegalStateException when an
 * id is missing or its view has another type.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Kept only so unbind can remove the listener; the three rows after it are bound solely for
     * clicks and have no activity field.
     */
    private View viewUpdateLogs;
    private View viewUpdate;
    private View viewPrivacy;
    private View viewService;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        target.tvCopyRight = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyRight'", TextView.class);
        target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvBadge'", BadgeView.class);
        target.tvNoupdate = Utils.findRequiredViewAsType(source, R.id.tv_noupdate, "field 'tvNoupdate'", TextView.class);
        target.tvProvision = Utils.findRequiredViewAsType(source, R.id.tv_provision, "field 'tvProvision'", TextView.class);
        // One lookup serves both the field and the click binding, and the description names both
        // uses, so a missing view reports each of them.
        view = Utils.findRequiredView(source, R.id.rl_updateLogs, "field 'rlUpdateLogs' and method 'goShowUpdateLogs'");
        target.rlUpdateLogs = Utils.castView(view, R.id.rl_updateLogs, "field 'rlUpdateLogs'", RelativeLayout.class);
        viewUpdateLogs = view;
        // The debouncing base drops a tap that follows another too closely, so a double tap does
        // not call goShowUpdateLogs twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goShowUpdateLogs();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_update, "method 'checkUpdate'");
        viewUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_privacy, "method 'goPrivacy'");
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goPrivacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_service, "method 'goService'");
        viewService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goService();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a second unbind fails at the check above instead of
        // reaching the listener holders, which are already null by then.
        this.target = null;

        target.tvCopyRight = null;
        target.tvBadge = null;
        target.tvNoupdate = null;
        target.tvProvision = null;
        target.rlUpdateLogs = null;

        // The anonymous listener captured the constructor parameter, so it still refers to the
        // activity after target is nulled; removing the listener drops that reference.
        viewUpdateLogs.setOnClickListener(null);
        viewUpdateLogs = null;
        viewUpdate.setOnClickListener(null);
        viewUpdate = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
        viewService.setOnClickListener(null);
        viewService = null;
    }
}
