/*
 * Screen that browses an organization level by level. It asks the presenter for the level named by
 * the department and dimension ids, copies the result into the lists shared with the adapter, and
 * keeps clickList as the breadcrumb path from the root to the current department. Drilling into a
 * department, tapping a breadcrumb or pressing back each edits clickList first and then reloads.
 * After every response the path is copied into savedClickList, and a failed load restores that
 * copy so the path matches the level still shown.
 */
package com.quaralia.app.v820.main.contact.organizational;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.databinding.NextDepartmentBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NextDepartmentActivity extends FrmBaseActivity implements INextDepartment.DepartmentView {

	/**
	 * P层，业务实现
	 */
	protected INextDepartment.IPresenter presenter;

	/**
	 * view层 绑定布局 业务无关
	 */
	protected NextDepartmentBinding binding;

	protected EntranceNavigator contactHelper;

	/**
	 * 设置当前单位id
	 */
	private String ouGuid;
	/**
	 * 维度id
	 */
	private String dimensionGuid;

	/**
	 * 列表适配器
	 */
	private NextDepartmenAdapter adapter;
	/**
	 * 所有点击列表
	 */
	private ArrayList<OuClickBean> clickList = new ArrayList<>();

	/**
	 * 备份点击列表
	 */
	public final LinkedList<OuClickBean> savedClickList = new LinkedList<>();

	/**
	 * The one bean handed to the adapter. Its lists are the userList and ouList fields below,
	 * which showOrganization refills in place, so the adapter sees new data without being
	 * replaced.
	 */
	public final OrganizationBean organization = new OrganizationBean();

	public final List<OrganizationBean.UserlistBean> userList = new ArrayList<>();

	public final List<OrganizationBean.OulistBean> ouList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = NextDepartmentBinding.inflate(LayoutInflater.from(this));
		setLayout(binding.getRoot());
		ViewBackgroundHelper.applyControlBackground(pageControl);
		// The first right-hand navigation icon becomes the search button.
		getNavButton(0, R.mipmap.nav_btn_search)
				.setOnClickListener(v -> onSearchClick(v));
		initView();
		initPresenter();
	}

	private void onSearchClick(View v) {
		PageRouter.getsInstance().build("/activity/search")
				.withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
				.withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity).withInt("TAG", -1)
				.navigation(getContext());
	}

	public void initView() {
		pageControl.setFooterBar(new StatusPageControl(pageControl, binding.emptyView, binding.contentView));
		String title = getIntent().getStringExtra("title");
		setTitle(TextUtils.isEmpty(title) ? getString(R.string.org_topou) : title);
		Intent intent = getIntent();
		ouGuid = intent.getStringExtra("ouGuid");
		dimensionGuid = intent.getStringExtra("dimensionguid");
		// A missing ouGuid becomes an empty string, which showOrganization relies on when it calls
		// ouGuid.isEmpty().
		if (ouGuid == null) {
			ouGuid = "";
		}

		// The caller may pass in an existing breadcrumb path; otherwise the path starts empty.
		clickList = intent.getParcelableArrayListExtra("mClickList");
		if (clickList == null) {
			clickList = new ArrayList<>();
		}

		final LinearLayoutManager layoutManager = new LinearLayoutManager(pageControl.getContext());
		// The adapter is created by name from the factory pool and cast, so the pool must return a
		// NextDepartmenAdapter for this key.
		adapter = (NextDepartmenAdapter) FactoryHolder.adapterPool.create("NextDepartmenAdapter", pageControl.getContext(), organization);

		binding.contentView.setLayoutManager(layoutManager);
		// The floating department label starts hidden and is shown only by the scroll listener.
		binding.subordinateText.setVisibility(View.INVISIBLE);

		binding.contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				// While the last visible row is still a member row and departments exist, the
				// floating department label is shown. Once the list reaches the in-list header row
				// at position userList.size(), or any row past it, the label is hidden.
				if ((lastPosition < userList.size()) && !ouList.isEmpty()) {
					binding.subordinateText.setVisibility(View.VISIBLE);
				} else if (lastPosition >= userList.size()) {
					binding.subordinateText.setVisibility(View.GONE);
				}
			}
		});

		// Links the adapter's bean to the lists that showOrganization refills.
		organization.setUserlist(userList);
		organization.setOulist(ouList);

		adapter.setOuClickListener((adapter1, v, position) -> onOuItemClick(adapter1, v, position));
		adapter.setUserClickListener((adapter1, v, position) -> onUserItemClick(adapter1, v, position));
		binding.contentView.setAdapter(adapter);

		contactHelper = EntranceNavigator.getInstance();
	}

	/**
	 * 部门点击事件
	 */
	private void onOuItemClick(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
							   View v, final int position) {
		try {
			// The position is the adapter's translated department index; values outside the
			// department list are ignored.
			if (position > -1 && position < organization.getOulist().size()) {
				pageControl.initViews();
				OuClickBean ouClickBean = new OuClickBean();
				ouClickBean.setOuName(organization.getOulist().get(position).getOuname());
				ouClickBean.setOuGuid(organization.getOulist().get(position).getOuguid());
				// The new entry is the level about to be shown, so it is not clickable;
				// resetClickEnabled then enables every earlier entry.
				ouClickBean.setEnableClick(false);
				clickList.add(ouClickBean);
				resetClickEnabled();
				presenter.setOuGuidAndDimensionGuid(organization.getOulist().get(position).getOuguid(),
						dimensionGuid);
				presenter.getDepartment();
			}
		} catch (Exception e) {
			// Any exception while starting the drill-down leaves the page through
			// pageControl.onBack().
			pageControl.onBack();
		}
	}

	/**
	 * 人员点击事件
	 */
	private void onUserItemClick(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
								 View v, int position) {
		// The position is a member index, which for member rows equals the adapter position.
		PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity")
				.withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
				.withString("userguid", organization.getUserlist().get(position).getUserguid())
				.withString("dimensionguid", dimensionGuid).navigation(getContext());
	}

	public void initPresenter() {
		pageControl.initViews();
		// The presenter is created by name from the factory pool with the page control and this
		// view, and the first request uses the ids read from the intent.
		presenter = (INextDepartment.IPresenter) FactoryHolder.presenterPool.create("NextDepartmentPresenter", pageControl, this);
		presenter.setOuGuidAndDimensionGuid(ouGuid, dimensionGuid);
		presenter.getDepartment();
	}

	@Override
	public void showOrganization(OrganizationBean organizationBean) {
		hideLoading();
		// A response counts as empty when both lists are null or empty. In that case the
		// empty-state message is shown and the shared lists keep their previous contents.
		if (organizationBean != null && (!((organizationBean.getOulist() == null || organizationBean.getOulist()
				.isEmpty()) && (organizationBean.getUserlist() == null || organizationBean.getUserlist()
				.isEmpty())))) {
			pageControl.getSearchController().hideStatus();
			ouList.clear();
			userList.clear();
			if (organizationBean.getUserlist() != null) {
				userList.addAll(organizationBean.getUserlist());
			}
			if (organizationBean.getOulist() != null) {
				ouList.addAll(organizationBean.getOulist());
			}
			// ouGuid is the id the screen was opened with, so this scrolls to the top whenever
			// departments exist or the screen did not start at the root.
			if (!ouList.isEmpty() || !ouGuid.isEmpty()) {
				binding.contentView.scrollToPosition(0);
			}
			if (!ouList.isEmpty()) {
				binding.subordinateText.setText(
						getString(R.string.wpl_contact_subordinate_department) + "（" + ouList.size() + "）");
			} else {
				// With no departments the floating label stays hidden, matching the adapter, which
				// adds no header row in that case.
				binding.subordinateText.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		} else {
			pageControl.getSearchController().showErrorMessage(R.mipmap.load_icon_zwlxr, pageControl.getContext()
					.getString(R.string.contact_department_empty));
		}
		// Runs for both empty and filled responses, so the breadcrumb and the saved copy always
		// reflect clickList after each response.
		refreshBreadcrumb();
		saveClickList();
	}

	public void saveClickList() {
		// Copies each entry field by field, so later setEnableClick calls on clickList entries do
		// not change the saved copy.
		savedClickList.clear();
		for (OuClickBean ouClickBean : clickList) {
			OuClickBean ouClickBean1 = new OuClickBean();
			ouClickBean1.setEnableClick(ouClickBean.isEnableClick());
			ouClickBean1.setDimensionguid(ouClickBean.getDimensionguid());
			ouClickBean1.setOuGuid(ouClickBean.getOuGuid());
			ouClickBean1.setOuName(ouClickBean.getOuName());
			savedClickList.add(ouClickBean1);
		}
	}

	@Override
	public void restoreClickList() {
		// Puts the saved entries themselves back, so both lists share entry objects until the next
		// saveClickList.
		clickList.clear();
		clickList.addAll(savedClickList);
	}

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// With two or fewer path entries, back closes the screen. Otherwise it loads the
			// parent: for [A,B,C] it requests B and then drops C. The id is read before the
			// removal because index size-2 names the parent only while C is still present.
			if (clickList != null && clickList.size() <= 2) {
				finish();
			} else {
				pageControl.initViews();
				presenter.setOuGuidAndDimensionGuid(clickList.get(clickList.size() - 2).getOuGuid(), dimensionGuid);
				clickList.remove(clickList.size() - 1);
				resetClickEnabled();
				presenter.getDepartment();
			}
			// Every back key-up is consumed here, so the base class never handles it.
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public void resetClickEnabled() {
		// Makes only the last entry unclickable: for [A,B,C], A and B are enabled and C is not.
		for (int i = 0; i < clickList.size(); i++) {
			clickList.get(i).setEnableClick(true);
			if (i == clickList.size() - 1) {
				clickList.get(i).setEnableClick(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (pageControl != null) {
			// Presenter onDestroy drops its view and control references, so a response arriving
			// later reaches neither.
			pageControl = null;
		}
		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}

		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		super.onDestroy();
	}

	public NbImageView getNavButton(int index, int imgResId) {
		// The index picks the right-hand icon slot; the icon is made visible and given the image.
		NbImageView navButton = getNbViewHolder().rightIcons[index];
		navButton.setVisibility(View.VISIBLE);
		navButton.setImageResource(imgResId);
		return navButton;
	}


	/**
	 * 面包屑
	 */
	public void refreshBreadcrumb() {
		binding.breadcrumbContainer.removeAllViews();
		if (clickList.size() <= 0) {
			// The breadcrumb strip is hidden while the path is empty.
			binding.breadcrumbScroll.setVisibility(View.GONE);
		} else {
			binding.breadcrumbScroll.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < clickList.size(); i++) {
			TextView tab = new TextView(getContext());

			if (i == 0) {
				// The root entry is forced unclickable here, so its tab is drawn grey and tapping
				// it does nothing.
				clickList.get(i).setEnableClick(false);
			}
			if (i != clickList.size() - 1) {
				// Every entry but the last gets "  >  " appended, unless its name already ends
				// with ">".
				tab.setText(clickList.get(i).getOuName().endsWith(">") ? clickList.get(i).getOuName() : (clickList.get(i)
						.getOuName() + "  >  "));
			} else {
				tab.setText(clickList.get(i).getOuName());
			}
			// Clickable entries are drawn blue and the others grey.
			if (clickList.get(i).isEnableClick()) {
				tab.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_2464E0));
			} else {
				tab.setTextColor(ContextCompat.getColor(getContext(), R.color.black_8a8f99));
			}
			binding.breadcrumbContainer.addView(tab);

			// Layout params exist only after addView, so they are adjusted after the tab is added;
			// the cast requires the container to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			tab.setLayoutParams(params);
			tab.setGravity(Gravity.CENTER);
			// The tag is the path index that onBreadcrumbClick reads back.
			tab.setTag(i);
			tab.setOnClickListener(tab1 -> onBreadcrumbClick(tab1));
		}
		// Posted so the scroll runs after the new tabs have been laid out.
		binding.breadcrumbScroll.post(() -> scrollBreadcrumbToEnd());
	}

	private void onBreadcrumbClick(View v) {
		Object tag = v.getTag();
		if (tag != null && PhoneNumberUtil.isNumeric(tag.toString())) {
			int index = (Integer) tag;
			if ((index < clickList.size()) && clickList.get(index).isEnableClick()) {
				pageControl.initViews();
				presenter.setOuGuidAndDimensionGuid(clickList.get(index).getOuGuid(), dimensionGuid);
				// Cuts the path after the tapped entry: tapping index 1 of [A,B,C,D] leaves [A,B]
				// and loads B.
				List<OuClickBean> lastClickList = clickList.subList(index + 1, clickList.size());
				clickList.removeAll(lastClickList);
				resetClickEnabled();
				presenter.getDepartment();
			}
		}
	}

	private void scrollBreadcrumbToEnd() {
		// Scrolling fully right keeps the last tab, which is the current level, in view.
		binding.breadcrumbScroll.fullScroll(View.FOCUS_RIGHT);
	}


}
