/*
 * Finds a group member row's avatar, texts, time, tips and next arrow once from its inflated view.
 * Unlike the RecyclerView holders, it is a plain class bound to no adapter.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quaralia.app.R
import com.makeramen.roundedimageview.RoundedImageView

class GroupChatMemberHolder(view: View) {
    /**
     * This field is private, so outside code cannot reach the layout, but the lookup still
     * requires the id to be present.
     */
    private val rootLayout: ConstraintLayout = view.findViewById(R.id.lay_root)
    val headAvatar: RoundedImageView = view.findViewById(R.id.iv_head)
    val titleText: TextView = view.findViewById(R.id.tv_title)
    val headText: TextView = view.findViewById(R.id.tv_head)
    val contentText: TextView = view.findViewById(R.id.tv_content)
    val dateTimeText: TextView = view.findViewById(R.id.tv_datetime)
    val tipsText: TextView = view.findViewById(R.id.tv_tips)
    val nextIcon: ImageView = view.findViewById(R.id.iv_next)
    private val selectCheckBox: CheckBox = view.findViewById(R.id.choose_person_group_cb)
}
