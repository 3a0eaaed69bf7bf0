/*
 * Caches one group row's container, text and icon views once, so a RecyclerView adapter can bind
 * data without repeating view lookups.
 */
package com.quaralia.app.v820.main.contact.personnel_details

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

open class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val linItem: LinearLayout = itemView.findViewById(R.id.lin_item)
    val tvGroupContent: TextView = itemView.findViewById(R.id.tv_group_content)
    val ivGroup: ImageView = itemView.findViewById(R.id.iv_group)
}
