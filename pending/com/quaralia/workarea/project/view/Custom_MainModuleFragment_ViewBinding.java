/*
 * Binds a Custom_MainModuleFragment's views from a given root view and wires three of them to the
 * fragment's click handlers. The constructor looks up each required id, casts it to the field's
 * type and stores it on the fragment. For the scan, message and search views it also keeps the
 * view itself so that unbind can detach the listener. unbind may run only once: it nulls every
 * bound field, then removes the three listeners.
 */
package com.quaralia.workarea.project.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.workarea.R;

public class Custom_MainModuleFragment_ViewBinding implements Unbinder {
    private Custom_MainModuleFragment target;

    /**
     * These three references exist only so unbind can remove the click listeners set in the
     * constructor; unbind reads them without a null check.
     */
    private View icScanClickView;
    private View icMessageClickView;
    private View llSearchClickView;

    @UiThread
    public Custom_MainModuleFragment_ViewBinding(final Custom_MainModuleFragment target, View source) {
        this.target = target;

        target.llCardContainer = Utils.findRequiredViewAsType(source, R.id.ll_card_container, "field 'llCardContainer'", LinearLayout.class);
        target.llEditCard = Utils.findRequiredViewAsType(source, R.id.ll_edit_card, "field 'llEditCard'", LinearLayout.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nestedScrollView'", NestedScrollView.class);
        target.llTopBar = Utils.findRequiredViewAsType(source, R.id.ll_topbar, "field 'llTopBar'", LinearLayout.class);

        View view;
        // The view is looked up once and then cast, because the same instance is both stored on
        // the fragment and given a listener. The description text names field and method so a
        // missing id reports both in its error.
        view = Utils.findRequiredView(source, R.id.ic_scan, "field 'icScan' and method 'onViewClick'");
        target.icScan = Utils.castView(view, R.id.ic_scan, "field 'icScan'", ImageView.class);
        icScanClickView = view;
        // ButterKnife's debouncing listener drops a click that comes in right after one it already
        // handled, so a quick double tap starts onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener holds the fragment through the final constructor parameter, which
                // is why unbind has to clear it.
                target.onViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_message, "field 'icMessage' and method 'goMessage'");
        target.icMessage = Utils.castView(view, R.id.iv_message, "field 'icMessage'", ImageView.class);
        icMessageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'goSearch'");
        target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        llSearchClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goSearch();
            }
        });

        // These plain fields get no listener, so unbind only nulls them.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.custom_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", TextView.class);
        target.imgSearch = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'imgSearch'", ImageView.class);
        target.lyCustomCard = Utils.findRequiredViewAsType(source, R.id.ly_castom_card, "field 'lyCustomCard'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        Custom_MainModuleFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first turns a repeated unbind into an IllegalStateException.
        this.target = null;

        target.llCardContainer = null;
        target.llEditCard = null;
        target.flStatus = null;
        target.nestedScrollView = null;
        target.llTopBar = null;
        target.icScan = null;
        target.icMessage = null;
        target.llSearch = null;
        target.swipeRefreshLayout = null;
        target.etSearch = null;
        target.imgSearch = null;
        target.lyCustomCard = null;

        // Removing the listeners breaks the link from the views to the fragment that the anonymous
        // listeners hold, so views kept after unbind don't keep the fragment alive.
        icScanClickView.setOnClickListener(null);
        icScanClickView = null;
        icMessageClickView.setOnClickListener(null);
        icMessageClickView = null;
        llSearchClickView.setOnClickListener(null);
        llSearchClickView = null;
    }
}
