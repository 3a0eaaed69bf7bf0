/*
 * Binds views from a fragment's layout onto the fragment's fields and wires two click handlers,
 * then undoes all of it on unbind. The constructor looks up each view by resource id in the given
 * root view and stores it on the target. The two clickable rows are also kept in private fields so
 * their listeners can be removed later. Calling unbind clears the target's view fields and
 * detaches those listeners, and it may run only once per binding.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class MainMessageFragment_ViewBinding implements Unbinder {
    private MainMessageFragment target;
    
    /**
     * Each required lookup throws an exception naming the field if the id is absent or the view
     * has the wrong type, so the layout must contain every id used here.
     */
    public MainMessageFragment_ViewBinding(MainMessageFragment target, View source) {
        this.target = target;
        
        target.tvPcState = Utils.findRequiredViewAsType(source, R.id.tv_PcState, "field 'tvPcState'", TextView.class);
        target.llPcTip = Utils.findRequiredViewAsType(source, R.id.ll_pc_tip, "field 'llPcTip'", LinearLayout.class);
        View view;
        // This row is both a field and a click target, so it is found once, cast, and then given a
        // listener.
        view = Utils.findRequiredView(source, R.id.ll_pcState, "field 'llPcState' and method 'goLogOutPc'");
        target.llPcState = Utils.castView(view, R.id.ll_pcState, "field 'llPcState'", LinearLayout.class);
        // Kept so unbind can clear the listener; the field is declared below the constructor,
        // which Java allows.
        view2 = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not fire goLogOutPc twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goLogOutPc();
            }
        });
        target.linePcState = Utils.findRequiredView(source, R.id.line_pcState, "field 'linePcState'");
        target.ivIMState = Utils.findRequiredViewAsType(source, R.id.iv_IMState, "field 'ivIMState'", ImageView.class);
        target.tvIMState = Utils.findRequiredViewAsType(source, R.id.tv_IMState, "field 'tvIMState'", TextView.class);
        // Same pattern as the PC state row, routing clicks to reLoginIM.
        view = Utils.findRequiredView(source, R.id.ll_IMState, "field 'llIMState' and method 'reLoginIM'");
        target.llIMState = Utils.castView(view, R.id.ll_IMState, "field 'llIMState'", LinearLayout.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reLoginIM();
            }
        });
        target.lineIMState = Utils.findRequiredView(source, R.id.line_IMState, "field 'lineIMState'");
        target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tv_top_tip, "field 'tvTopTip'", TextView.class);
        target.rvTop = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'rvTop'", RecyclerView.class);
        target.rvModule = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rvModule'", RecyclerView.class);
        target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
        target.llMainContent = Utils.findRequiredViewAsType(source, R.id.ll_main_content, "field 'llMainContent'", LinearLayout.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.rvMessageType = Utils.findRequiredViewAsType(source, R.id.rv_message_type, "field 'rvMessageType'", RecyclerView.class);
        target.cvMessageType = Utils.findRequiredViewAsType(source, R.id.cv_message_type, "field 'cvMessageType'", CardView.class);
        target.flMessageType = Utils.findRequiredViewAsType(source, R.id.fl_message_type, "field 'flMessageType'", FrameLayout.class);
    }
    
    /**
     * Both hold the clickable rows; they are set in the constructor and nulled by unbind.
     */
    private View view2;
    private View view3;
    
    @Override
    public void unbind() {
        MainMessageFragment target = this.target;
        // A second unbind fails here, before it touches the listener fields, which would already
        // be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first marks this binding as spent.
        this.target = null;
        
        target.tvPcState = null;
        target.llPcTip = null;
        target.llPcState = null;
        target.linePcState = null;
        target.ivIMState = null;
        target.tvIMState = null;
        target.llIMState = null;
        target.lineIMState = null;
        target.tvTopTip = null;
        target.rvTop = null;
        target.rvModule = null;
        target.customRefreshLayout = null;
        target.llMainContent = null;
        target.flStatus = null;
        target.rvMessageType = null;
        target.cvMessageType = null;
        target.flMessageType = null;
        
        // Removing the listeners drops the anonymous classes that capture the fragment, so the
        // views no longer keep it reachable.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
    }
}
