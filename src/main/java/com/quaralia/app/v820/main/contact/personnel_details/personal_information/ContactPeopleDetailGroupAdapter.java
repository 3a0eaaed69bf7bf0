/*
 * Turns a contact's comma-separated group names into one text row each for a RecyclerView.
 * setGroupList splits the names into groupNames, which the constructor fills first and which
 * getItemCount and bindItemViewHolder read. The caller must send the change notification itself
 * after an update. release drops the Context, and no new rows can be inflated after that.
 */
package com.quaralia.app.v820.main.contact.personnel_details.personal_information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ContactPeopleDetailGroupAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * Final, so each update clears and refills this same list in place.
     */
    public final List<String> groupNames;

    public ContactPeopleDetailGroupAdapter(Context context, ContactPeopleDetailBean.GroupList GroupList) {
        this.context = context;
        groupNames = new LinkedList<>();
        setGroupList(GroupList);
    }

    public void setGroupList(ContactPeopleDetailBean.GroupList groupList) {
        // A null GroupList leaves the current names as they are; an empty names string clears
        // them.
        if (groupList != null) {
            String groupNamesStr = groupList.getGroupnames();
            if (!TextUtils.isEmpty(groupNamesStr)) {
                // String.split keeps spaces and drops only trailing empty parts. "Sales,Ops" gives
                // two rows, "Sales, Ops," gives "Sales" and " Ops", and ",Ops" gives an empty
                // first row.
                String[] split = groupNamesStr.split(",");
                if (groupNames != null) {
                    groupNames.clear();
                    groupNames.addAll(Arrays.asList(split));
                }
            } else {
                if (groupNames != null) {
                    groupNames.clear();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so this cast holds.
        bindItemViewHolder((PersonalInformationViewHolder) holder, position);
    }

    public PersonalInformationViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        android.view.LayoutInflater inflater = LayoutInflater.from(context);
        android.view.View view = inflater.inflate(R.layout.wpl_text_simple_adapter, parent, false);
        PersonalInformationViewHolder viewHolder = new PersonalInformationViewHolder(view);
        return viewHolder;
    }

    public void bindItemViewHolder(PersonalInformationViewHolder viewHolder, int position){
        LinearLayout layout = viewHolder.getContextLayout();
        // The cast requires the content layout's parent in the item layout to be a RelativeLayout;
        // margins are set to zero for these rows.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(params);

        viewHolder.getText().setText(groupNames.get(position));

        // The right-hand part of the shared row layout is not used here.
        viewHolder.getRightLayout().setVisibility(android.view.View.GONE);
    }

    @Override
    public int getItemCount() {
        return groupNames.size();
    }

    public void release() {
        if (context != null) {
            context = null;
        }
    }
}
