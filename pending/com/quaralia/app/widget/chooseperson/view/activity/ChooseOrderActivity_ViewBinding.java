/*
 * Binds the views of ChooseOrderActivity's layout onto the activity's fields and clears them
 * again. The constructor looks up each id inside the given source view and writes the result
 * straight into the activity, so that layout must already be in place. unbind nulls the same nine
 * fields and can succeed only once for each binding.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

/**
 * The type Choose order activity_ view binding.
 */
public class ChooseOrderActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields are filled. unbind sets it to null, which is how a second
     * unbind call is detected.
     */
    private ChooseOrderActivity target;

    /**
     * Instantiates a new Choose order activity_ view binding.
     *
     * @param target the target
     * @param source the source
     */
    public ChooseOrderActivity_ViewBinding(ChooseOrderActivity target, View source) {
        this.target = target;

        // Each of these lookups is required: Butter Knife's Utils throws when the id is not found
        // under source or the view is not of the given class, and the message names the field.
        target.ouRv = Utils.findRequiredViewAsType(source, R.id.choose_order_ou_rv, "field 'ouRv'", RecyclerView.class);
        target.llChatGroup = Utils.findRequiredViewAsType(source, R.id.ll_chat_group, "field 'llChatGroup'", LinearLayout.class);
        target.chatGroupRv = Utils.findRequiredViewAsType(source, R.id.choose_chat_group_rv, "field 'chatGroupRv'", RecyclerView.class);
        target.llChatRoom = Utils.findRequiredViewAsType(source, R.id.ll_chat_room, "field 'llChatRoom'", LinearLayout.class);
        target.chatRoomRv = Utils.findRequiredViewAsType(source, R.id.choose_chat_room_rv, "field 'chatRoomRv'", RecyclerView.class);
        target.ouLl = Utils.findRequiredViewAsType(source, R.id.choose_order_ou_ll, "field 'ouLl'", LinearLayout.class);
        target.selectRv = Utils.findRequiredViewAsType(source, R.id.choose_order_person_rv, "field 'selectRv'", RecyclerView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        // This lookup has no type check, so remindLine is held as a plain View.
        target.remindLine = Utils.findRequiredView(source, R.id.remind_line, "field 'remindLine'");
    }

    @Override
    public void unbind() {
        ChooseOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ouRv = null;
        target.llChatGroup = null;
        target.chatGroupRv = null;
        target.llChatRoom = null;
        target.chatRoomRv = null;
        target.ouLl = null;
        target.selectRv = null;
        target.tvRemind = null;
        target.remindLine = null;
    }
}
