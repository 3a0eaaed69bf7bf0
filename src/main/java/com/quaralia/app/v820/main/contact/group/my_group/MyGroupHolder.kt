/*
 * Caches the views of one group row in a RecyclerView list. An adapter can then fill the avatar,
 * group name, count and divider without searching the view tree on each bind.
 */
package com.quaralia.app.v820.main.contact.group.my_group

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.makeramen.roundedimageview.RoundedImageView

class MyGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val linPerson: LinearLayout = itemView.findViewById(R.id.lin_person)
    val personAvatar: RoundedImageView = itemView.findViewById(R.id.iv_person)
    val personText: TextView = itemView.findViewById(R.id.tv_person)
    val groupName: TextView = itemView.findViewById(R.id.tv_group_name)
    val groupNum: TextView = itemView.findViewById(R.id.tv_group_num)
    val divider: View = itemView.findViewById(R.id.line)
}
