/*
 * Caches the views of one organization row in a RecyclerView list, looking each one up once when
 * the holder is built so binding code can set them without repeated searches.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

class AddressBookOrganizationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val linContentOrganization: LinearLayout = itemView.findViewById(R.id.lin_content_organization)
    val lineBottom: View = itemView.findViewById(R.id.line_bottom)
    val nameOrganization: TextView = itemView.findViewById(R.id.tv_name_organization)
    val myDepartment: TextView = itemView.findViewById(R.id.tv_my_mydepartment)
}
