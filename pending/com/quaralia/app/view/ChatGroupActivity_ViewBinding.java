/*
 * Binds the tab segment and the ViewPager of a ChatGroupActivity's layout into its fields and
 * nulls them on unbind. Each lookup throws IllegalStateException if the id is absent or its view
 * has another type.
 */
package com.quaralia.app.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;

public class ChatGroupActivity_ViewBinding implements Unbinder {
    private ChatGroupActivity target;

    public ChatGroupActivity_ViewBinding(ChatGroupActivity target, View source) {
        this.target = target;

        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
        target.vpGroup = Utils.findRequiredViewAsType(source, R.id.vp_group, "field 'vpGroup'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ChatGroupActivity target = this.target;
        // Only one unbind is allowed per binding object, and a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabSegment = null;
        target.vpGroup = null;
    }
}
