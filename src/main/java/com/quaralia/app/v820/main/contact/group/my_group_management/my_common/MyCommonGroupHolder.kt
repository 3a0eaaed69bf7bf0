/*
 * Holds one common-group row's name text and the icons before and after it, looked up once when a
 * RecyclerView creates the holder.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

class MyCommonGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val previousIcon: ImageView = itemView.findViewById(R.id.iv_pre)
    val groupNameText: TextView = itemView.findViewById(R.id.tv_group_name)
    val nextIcon: ImageView = itemView.findViewById(R.id.iv_after)
}
