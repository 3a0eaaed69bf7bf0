/*
 * Holds the views of one job-information item for a RecyclerView adapter, and looks each one up
 * once when the holder is built. Five rows (company, ou, office phone, fax, office place) each
 * pair a private RelativeLayout with a public content TextView. Only the TextViews, the duty text
 * and the line view are public for binding.
 */
package com.quaralia.app.v820.main.contact.personnel_details.job_information

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

open class JobInformationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val line: View
    private val companyLayout: RelativeLayout
    val companyContent: TextView
    private val ouLayout: RelativeLayout
    val ouContent: TextView
    private val officePhoneLayout: RelativeLayout
    val officePhoneContent: TextView
    private val faxLayout: RelativeLayout
    val faxContent: TextView
    private val officePlaceLayout: RelativeLayout
    val officePlaceContent: TextView
    val duty: TextView

    /**
     * Runs once per holder. The inflated layout must contain every id here, because a missing id
     * gives null for a non-null property and construction fails.
     */
    init {
        line = itemView.findViewById(R.id.line)
        companyLayout = itemView.findViewById(R.id.ll_personal_company)
        companyContent = itemView.findViewById(R.id.tv_personal_company_content)
        ouLayout = itemView.findViewById(R.id.ll_personal_ou)
        ouContent = itemView.findViewById(R.id.tv_personal_ou_content)
        officePhoneLayout = itemView.findViewById(R.id.ll_personal_office_phone)
        officePhoneContent = itemView.findViewById(R.id.tv_personal_office_phone_content)
        faxLayout = itemView.findViewById(R.id.ll_personal_fax)
        faxContent = itemView.findViewById(R.id.tv_personal_fax_content)
        officePlaceLayout = itemView.findViewById(R.id.ll_personal_office_place)
        officePlaceContent = itemView.findViewById(R.id.tv_personal_office_place_content)
        duty = itemView.findViewById(R.id.tv_duty)
    }
}
