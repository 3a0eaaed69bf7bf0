/*
 * Keeps direct references to one chat item's text, side icons, tips label and root layout. It is a
 * plain class, so whoever creates it must keep it alongside its view.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quaralia.app.R

class GroupChatItemHolder(view: View) {
    val messageText: TextView = view.findViewById(R.id.tv_text)
    val leftIcon: ImageView = view.findViewById(R.id.iv_left)
    val rightIcon: ImageView = view.findViewById(R.id.iv_right)
    val tipsText: TextView = view.findViewById(R.id.tv_tips)
    val rootLayout: RelativeLayout = view.findViewById(R.id.rl_parent)
}
