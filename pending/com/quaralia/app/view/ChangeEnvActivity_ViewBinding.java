/*
 * Binds a ChangeEnvActivity to its layout. Two text inputs and a RecyclerView become fields, and
 * seven views become fields that also get a click listener: the two clear icons, the save button,
 * the down and up arrows, the back icon and the reset text. Every listener forwards to the same
 * target.onClick(v) with the tapped view, so the activity must tell them apart by that view, for
 * example by its id. The views with listeners are also stored here, so unbind can detach them
 * after clearing the activity's fields.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChangeEnvActivity_ViewBinding implements Unbinder {
    private ChangeEnvActivity target;

    /**
     * Each of these seven holders is set in the constructor and read once in unbind to remove its
     * listener. They point at the same views as the activity's fields, but they stay set after
     * those fields are nulled.
     */
    private View viewClearService;
    private View viewClearAppKey;
    private View viewSave;
    private View viewArrowDown;
    private View viewArrowUp;
    private View viewBack;
    private View viewReset;

    /**
     * target is final because the anonymous listeners capture it, and they keep that reference
     * until unbind removes the listeners.
     */
    public ChangeEnvActivity_ViewBinding(final ChangeEnvActivity target, View source) {
        this.target = target;

        View view;
        target.etPlatformUrl = Utils.findRequiredViewAsType(source, R.id.et_platform_url, "field 'etPlatformUrl'", EditText.class);
        target.etAppkey = Utils.findRequiredViewAsType(source, R.id.et_appkey, "field 'etAppkey'", EditText.class);
        // findRequiredView throws IllegalStateException with this description if no view has the
        // id, and castView then checks the type, so a wrong layout fails during construction
        // rather than at the first click.
        view = Utils.findRequiredView(source, R.id.iv_clear_service, "field 'ivClearService' and method 'onClick'");
        target.ivClearService = Utils.castView(view, R.id.iv_clear_service, "field 'ivClearService'", ImageView.class);
        viewClearService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing v lets the activity's single handler see which of the seven views was
                // tapped, and the debouncing base drops a tap that follows another too closely.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear_appkey, "field 'ivClearAppKey' and method 'onClick'");
        target.ivClearAppKey = Utils.castView(view, R.id.iv_clear_appkey, "field 'ivClearAppKey'", ImageView.class);
        viewClearAppKey = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_arrow_black_down, "field 'ivArrowBlackDown' and method 'onClick'");
        target.ivArrowBlackDown = Utils.castView(view, R.id.iv_arrow_black_down, "field 'ivArrowBlackDown'", ImageView.class);
        viewArrowDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_arrow_black_up, "field 'ivArrowBlackUp' and method 'onClick'");
        target.ivArrowBlackUp = Utils.castView(view, R.id.iv_arrow_black_up, "field 'ivArrowBlackUp'", ImageView.class);
        viewArrowUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound as a field only; it has no listener and so no holder.
        target.rvAccount = Utils.findRequiredViewAsType(source, R.id.rv_account, "field 'rvAccount'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(view, R.id.iv_back, "field 'back'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset, "field 'reSet' and method 'onClick'");
        target.reSet = Utils.castView(view, R.id.reset, "field 'reSet'", TextView.class);
        viewReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeEnvActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are nulled first. The holders below still reference the same
        // views, so their listeners can be removed afterwards.
        target.etPlatformUrl = null;
        target.etAppkey = null;
        target.ivClearService = null;
        target.ivClearAppKey = null;
        target.btnSave = null;
        target.ivArrowBlackDown = null;
        target.ivArrowBlackUp = null;
        target.rvAccount = null;
        target.back = null;
        target.reSet = null;

        viewClearService.setOnClickListener(null);
        viewClearService = null;
        viewClearAppKey.setOnClickListener(null);
        viewClearAppKey = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewArrowDown.setOnClickListener(null);
        viewArrowDown = null;
        viewArrowUp.setOnClickListener(null);
        viewArrowUp = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewReset.setOnClickListener(null);
        viewReset = null;
    }
}
