/*
 * Renders each work entry of a person as one inflated row, filling company, fax, office phone,
 * office place, department and title from the entry. Null text fields show as empty. An empty
 * title shows the personal_no_set_job string. The list is held by reference, so its owner changes
 * it and then notifies.
 */
package com.quaralia.app.v820.main.contact.personnel_details.job_information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;

import java.util.List;

public class PersonWorkDetailAdapter extends RecyclerView.Adapter<JobInformationViewHolder> {
    public Context context;
    /**
     * Kept by reference rather than copied, so getItemCount follows the owner's current size.
     */
    public final List<ContactPeopleDetailBean.WorkInfo> workInfos;

    public PersonWorkDetailAdapter(Context context, List<ContactPeopleDetailBean.WorkInfo> workInfos) {
        this.context = context;
        this.workInfos = workInfos;
    }

    @Override
    public JobInformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.wpl_person_work_detail_item, parent, false);
        JobInformationViewHolder s = new JobInformationViewHolder(contentView);
        return s;
    }

    @Override
    public void onBindViewHolder(JobInformationViewHolder holder, int position) {
        // The line view is hidden on the first row only and shown on every later row, so recycled
        // rows are reset each bind.
        if (position == 0) {
            holder.getLine().setVisibility(View.GONE);
        } else {
            holder.getLine().setVisibility(View.VISIBLE);
        }
        ContactPeopleDetailBean.WorkInfo workInfo = workInfos.get(position);
        //公司
        holder.getCompanyContent().setText(workInfo.getBaseouname() == null ? "" : workInfo.getBaseouname());
        //传真
        holder.getFaxContent().setText(workInfo.getFax() == null ? "" : workInfo.getFax());
        //办公电话
        holder.getOfficePhoneContent().setText(workInfo.getOfficetel() == null ? "" : workInfo.getOfficetel());
        //办公地点
        holder.getOfficePlaceContent().setText(workInfo.getOfficeaddress() == null ? "" : workInfo.getOfficeaddress());
        //部门
        holder.getOuContent().setText(workInfo.getOuname() != null ? workInfo.getOuname() : "");
        //职务
        holder.getDuty().setText(TextUtils.isEmpty(workInfo.getTitle()) ? context.getResources().getString(R.string.personal_no_set_job) : workInfo.getTitle());
    }

    @Override
    public int getItemCount() {
        return workInfos.size();
    }

    /**
     * Only the context is cleared; the list stays held.
     */
    public void release() {
        if (context != null) {
            context = null;
        }
    }
}
