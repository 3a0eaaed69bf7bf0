/*
 * Holds a person row's views for a RecyclerView adapter. Each view is found once in the
 * constructor, so binding code can set the avatar, texts, chat and call icons and divider
 * directly.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.makeramen.roundedimageview.RoundedImageView

class CommonGroupMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * If the layout lacks any of these ids, construction fails, because the non-null property
     * types reject a null lookup.
     */
    val linPerson: LinearLayout = itemView.findViewById(R.id.lin_person)
    val personAvatar: RoundedImageView = itemView.findViewById(R.id.iv_person)
    val personText: TextView = itemView.findViewById(R.id.tv_person)
    val personNameText: TextView = itemView.findViewById(R.id.tv_person_name)
    val ouNameText: TextView = itemView.findViewById(R.id.tv_ou_name)
    val chatIcon: ImageView = itemView.findViewById(R.id.iv_chat)
    val callIcon: ImageView = itemView.findViewById(R.id.iv_call)
    val divider: View = itemView.findViewById(R.id.line)
}
