/*
 * Holds one personal-information row's text view and its two LinearLayout containers, found once
 * at construction, for a RecyclerView adapter to bind.
 */
package com.quaralia.app.v820.main.contact.personnel_details.personal_information

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

open class PersonalInformationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text: TextView = itemView.findViewById(R.id.tv_text)
    val contextLayout: LinearLayout = itemView.findViewById(R.id.ll_context)
    val rightLayout: LinearLayout = itemView.findViewById(R.id.ll_right)
}
