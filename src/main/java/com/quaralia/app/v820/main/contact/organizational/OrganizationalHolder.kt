/*
 * Caches a RecyclerView row's views, each found once at construction. They cover a person section
 * with head image and name, the unit name and count texts, a next-level layout with its text, and
 * a department label.
 */
package com.quaralia.app.v820.main.contact.organizational

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.quaralia.app.v820.widget.view.head.HeadImageView

class OrganizationalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val linPerson: LinearLayout = itemView.findViewById(R.id.lin_person)
    val personHeadImage: HeadImageView = itemView.findViewById(R.id.hiv_person)
    val personNameText: TextView = itemView.findViewById(R.id.tv_person_name)
    val ouNameText: TextView = itemView.findViewById(R.id.tv_ou_name)
    val ouNumText: TextView = itemView.findViewById(R.id.tv_ou_num)
    val ouNextLayout: LinearLayout = itemView.findViewById(R.id.lin_ou_next)
    val ouNextText: TextView = itemView.findViewById(R.id.tv_ou_next)
    /**
     * This is separate from ouNumText, and each one reads its own id.
     */
    val numOuText: TextView = itemView.findViewById(R.id.tv_num_ou)
    val myDepartmentText: TextView = itemView.findViewById(R.id.tv_my_mydepartment)
}
