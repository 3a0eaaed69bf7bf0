/*
 * Attaches one debounced click listener to the ll_computer view, which calls clickComputer on a
 * ChatDeviceFragment, and removes it on unbind. No fragment field is set.
 */
package com.quaralia.app.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChatDeviceFragment_ViewBinding implements Unbinder {
    private ChatDeviceFragment target;

    private View viewComputer;

    public ChatDeviceFragment_ViewBinding(final ChatDeviceFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_computer, "method 'clickComputer'");
        viewComputer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickComputer();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field does not reach the listener, which captured the constructor
        // parameter, so the listener itself is removed below.
        target = null;

        viewComputer.setOnClickListener(null);
        viewComputer = null;
    }
}
