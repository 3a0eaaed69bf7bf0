/*
 * RecyclerView adapter for one dimension section's organization units. It shows each unit's name,
 * shows a "my department" badge when the unit is flagged, and draws a divider under every row
 * except the last. Row clicks go to a single listener together with the row's bound position,
 * which is read back from a view tag.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.ArrayList;
import java.util.List;

public class DimensionAdapter extends RecyclerView.Adapter {

    public final List<DimensionBean.ouList> items;
    public final Context context;
    private AdapterListeners.OnItemClickListener itemClickListener;

    public DimensionAdapter(Context context, List<DimensionBean.ouList> items) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        this.context = context;
    }

    @Override
    public AddressBookOrganizationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.wpl_layout_organization_item, parent, false);
        AddressBookOrganizationHolder vh = new AddressBookOrganizationHolder(view);
        // The listener is attached once per holder and reads the position from the tag set in
        // bindHolder, so a recycled holder reports the row it currently shows.
        vh.getLinContentOrganization().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(DimensionAdapter.this, v, (Integer) v.getTag());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressBookOrganizationHolder vh = (AddressBookOrganizationHolder) holder;
        bindHolder(vh, position);
    }


    public void bindHolder(final AddressBookOrganizationHolder vh, int position) {
        // Tags the clickable content with this position for the click listener set in
        // onCreateViewHolder.
        vh.getLinContentOrganization().setTag(position);
        // Hides the divider only on the last row; for example, with 3 units only row 2 has no
        // divider.
        if (position == items.size() - 1) {
            vh.getLineBottom().setVisibility(View.INVISIBLE);
        } else {
            vh.getLineBottom().setVisibility(View.VISIBLE);
        }
        DimensionBean.ouList item = items.get(position);
        String ouname = item.getOuname();
        vh.getNameOrganization().setText(ouname);
        // Only an ismyou value of exactly "1" shows the badge; null or any other value hides it.
        if (TextUtils.equals(item.getIsmyou(), "1")) {
            vh.getMyDepartment().setVisibility(View.VISIBLE);
            vh.getMyDepartment().setText(context.getResources().getString(R.string.choose_person_mydept));
        } else {
            vh.getMyDepartment().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
