/*
 * Shows one organization level as a single RecyclerView list: member rows first, then, if there
 * are departments, one header row with the department count, then one row per department.
 * Positions map to list indices by subtracting the member count, and one more for the header.
 * Click listeners read the bound position from the view tag and report the translated index. The
 * OrganizationBean is shared with the activity, which refills its lists and calls
 * notifyDataSetChanged.
 */
package com.quaralia.app.v820.main.contact.organizational;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.adapter.AdapterListeners;

public class NextDepartmenAdapter extends RecyclerView.Adapter<OrganizationalHolder> {

	private AdapterListeners.OnItemClickListener userClickListener; //人员点击事件
	private AdapterListeners.OnItemClickListener ouClickListener; //部门点击事件
	public final OrganizationBean organization;
	public Context context;
	/**
	 * Department id of the signed-in user, read once at construction from the common-info
	 * provider; a department row with the same id gets the "my department" label.
	 */
	public final String ouGuid; // 当前用户所在部门

	public NextDepartmenAdapter(Context context, OrganizationBean organization) {
		this.organization = organization;
		this.context = context;
		ouGuid = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("ouguid");
	}

	@Override
	public OrganizationalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.wpl_next_department_item, parent, false);
		final OrganizationalHolder holder = new OrganizationalHolder(view);

		// 部门点击事件
		holder.getOuNextLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the adapter position set in onBindViewHolder; with 3 members, a
				// tap on position 5 gives department index 5 - 1 - 3 = 1. setOuClickListener must
				// be called before any department row can be tapped.
				int ouPosition = ((Integer) v.getTag()) - 1 - getUserSize();
				ouClickListener.onItemClick(NextDepartmenAdapter.this, v, ouPosition);
			}
		});

		//人员点击事件
		holder.getLinPerson().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Member rows come first, so their adapter position already equals their index in
				// the member list and is passed on unchanged.
				userClickListener.onItemClick(NextDepartmenAdapter.this, v, (Integer) v.getTag());
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(OrganizationalHolder holder, int position) {
		// Both clickable views carry the current position, because the listeners are created once
		// per holder and the holder is reused for other rows.
		holder.getOuNextLayout().setTag(position);
		holder.getLinPerson().setTag(position);
		if (organization != null) {
			// Rows 0 to userSize-1 are members, row userSize is the department header, and later
			// rows are departments.
			if (position < getUserSize()) {
				holder.getLinPerson().setVisibility(View.VISIBLE);
				holder.getOuNextLayout().setVisibility(View.GONE);
				holder.getOuNumText().setVisibility(View.GONE);
				if (organization.getUserlist() != null) {
					OrganizationBean.UserlistBean userlistBean = organization.getUserlist().get(position);
					if (userlistBean != null) {
						String name = userlistBean.getDisplayname();
						String url = ServiceLocator.requireService(ICommonInfoProvider.class)
								.getConfigValue(userlistBean.getPhotourl());
						ImageLoader.loadHeadImage(holder.getPersonHeadImage(), name, userlistBean.getSrc(),
								userlistBean.getBackgroundcolor(), url,
								userlistBean.getPhotoexist());

						holder.getPersonNameText().setText(name);
						// The second line is hidden when both title and department name are empty.
						// It shows the department name alone when there is no title, and otherwise
						// "department（title）".
						if (TextUtils.isEmpty(userlistBean.getTitle()) && TextUtils
								.isEmpty(userlistBean.getBaseouname())) {
							holder.getOuNameText().setVisibility(View.GONE);
						} else {
							holder.getOuNameText().setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(userlistBean.getTitle())) {
								holder.getOuNameText().setText(userlistBean.getBaseouname());
							} else {
								holder.getOuNameText().setText(
										userlistBean.getBaseouname() + "（" + userlistBean.getTitle() + "）");

							}
						}


					}
					// The first member row gets 13dp of top padding instead of 10dp; the bottom
					// padding is 10dp for every member row.
					if (position == 0) {
						holder.getLinPerson()
								.setPadding(0, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(AppContext.getApplication(), 13),
										0, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(AppContext.getApplication(), 10));
					} else {
						holder.getLinPerson()
								.setPadding(0, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(AppContext.getApplication(), 10),
										0, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(AppContext.getApplication(), 10));
					}

				}
			} else if (position == getUserSize()) {
				holder.getLinPerson().setVisibility(View.GONE);
				holder.getOuNextLayout().setVisibility(View.GONE);
				holder.getOuNumText().setVisibility(View.VISIBLE);
				holder.getOuNumText().setText(context.getString(R.string.wpl_contact_subordinate_department) + "（"
						+ organization.getOulist().size() + "）");
			} else {
				holder.getLinPerson().setVisibility(View.GONE);
				holder.getOuNextLayout().setVisibility(View.VISIBLE);
				holder.getOuNumText().setVisibility(View.GONE);
				// Department index is position minus the header minus the members; with 2 members,
				// position 3 reads department 0.
				holder.getOuNextText().setText(organization.getOulist().get(
						position - 1 - getUserSize()).getOuname());
				holder.getNumOuText().setText(
						organization.getOulist().get(position - 1 - getUserSize())
								.getUsercount() + "人");
				String orgGuid = organization.getOulist().get(position - getUserSize() - 1)
						.getOuguid();
				if (!TextUtils.isEmpty(orgGuid)) {
					// Only the department whose id matches the signed-in user's department shows
					// the "my department" label.
					if (orgGuid.equals(ouGuid)) {
						holder.getMyDepartmentText().setVisibility(View.VISIBLE);
						holder.getMyDepartmentText().setText(context.getString(R.string.choose_person_mydept));
					} else {
						holder.getMyDepartmentText().setVisibility(View.GONE);
					}
				}

			}
		}

	}

	@Override
	public int getItemCount() {
		int ouSize = 0;
		int userSize = 0;
		if (organization != null) {
			if (organization.getOulist() != null) {
				ouSize = organization.getOulist().size();
			}
			if (organization.getUserlist() != null) {
				userSize = organization.getUserlist().size();
			}
		}
		// No header row is counted when there are no departments: 4 members and 0 departments give
		// 4 rows, and 4 members and 2 departments give 1 + 2 + 4 = 7.
		if (ouSize == 0) {
			return userSize;
		}
		return 1 + ouSize + userSize;
	}

	/**
	 * 人员点击监听
	 */
	public void setUserClickListener(AdapterListeners.OnItemClickListener listener) {
		this.userClickListener = listener;
	}

	/**
	 * 部门点击监听
	 */
	public void setOuClickListener(AdapterListeners.OnItemClickListener listener) {
		this.ouClickListener = listener;
	}

	/**
	 * Null bean or null member list counts as zero members, which keeps the position arithmetic
	 * valid before any data arrives.
	 */
	private int getUserSize() {
		if (organization == null || organization.getUserlist() == null) {
			return 0;
		}
		return organization.getUserlist().size();
	}

	/**
	 * Drops the Context reference when the screen is destroyed; onCreateViewHolder and the header
	 * row read it, so the adapter must not lay out rows after this.
	 */
	public void release() {
		if (context != null) {
			context = null;
		}
	}

}
