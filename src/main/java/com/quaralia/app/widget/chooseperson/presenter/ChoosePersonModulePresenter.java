/*
 * Drives an organisation-unit picker. It keeps parentOUList as a path of units from the root down
 * to the unit now on screen. The type, clamped to 1–5, decides where the root comes from: types 1
 * and 2 build it and fetch its children in start(), type 3 shows rootBean as it is, and types 4
 * and 5 fill it later through updateDimensionData(). Each successful load ends with
 * view.showOUList(unit, path), and each failure ends with view.notifyDataChanged().
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.widget.chooseperson.model.OUModelImpl;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.impl.IChoosePersonModule;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChoosePersonModulePresenter implements IChoosePersonModule.IPresenter {

	public final IChoosePersonModule.OUView view;
	public final IChoosePersonModule.OUModel model;
	public final PageHost pageControl;
	private ICommonInfoProvider mCommonInfoProvider;

	/**
	 * Mode selector. It is kept between 1 and 5 by setType and defaults to 1.
	 */
	private int type = 1;

	/**
	 * The path from the root to the unit shown last, which is its final element. The same list
	 * instance is handed to the view on every showOUList call.
	 */
	public final List<OUBean> parentOUList = new ArrayList<>();

	private OUBean rootBean = new OUBean();

	/**
	 * Marker guid for the top-level root. It is replaced by an empty string before any request is
	 * sent.
	 */
	public final static String ROOT_BEAN_GUID = "root_bean_guid";

	public ChoosePersonModulePresenter(IChoosePersonModule.OUView view, PageHost pageControl) {
		mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
		this.view = view;
		this.pageControl = pageControl;
		this.model = new OUModelImpl(pageControl.getContext());
	}

	@Override
	public OUBean getRootBean() {
		return rootBean;
	}

	@Override
	public void setRootBean(OUBean rootBean) {
		this.rootBean = rootBean;
	}

	@Override
	public List<OUBean> getParentOUList() {
		return parentOUList;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		// Out-of-range values fall back to 1, so setType(0) and setType(7) both give 1.
		if (type > 5 || type < 1) {
			type = 1;
		}
		this.type = type;
	}

	@Override
	public void start() {
		// Types 3, 4 and 5 send no request here. Type 3 pushes the root and shows it at once,
		// while types 4 and 5 wait for updateDimensionData.
		if (type == 3 || type == 4 || type == 5) {
			if (type == 3) {
				parentOUList.add(rootBean);
				view.showOUList(rootBean, parentOUList);
			}
			rootBean.isNeedGetDataFromInterent = type == 3 ? true : false;

		} else {
			if (type == 2) {
				// Type 2 roots the tree at the unit whose guid and name come from the common info
				// provider's extra JSON.
				rootBean.ouguid = mCommonInfoProvider.getExtraJson().optString("ouguid");
				rootBean.ouname = mCommonInfoProvider.getExtraJson().optString("ouname");

			} else {
				rootBean.ouguid = ROOT_BEAN_GUID;
			}
			IChoosePerson.ChoosePersonOptions options = view.getChoosePersonOptions();
			// A null options object counts as not skipped. If groups are skipped, no children are
			// loaded, but the flag below is still set.
			if (options == null || !options.isGroupSkipped()) {
				requestOUBeanData(rootBean);
			}
			rootBean.isNeedGetDataFromInterent = true;

		}
	}

	@Override
	public void requestOUBeanData(final OUBean ouBean) {
		// When the page or its activity is gone, the call does nothing and neither callback runs.
		if (pageControl != null && pageControl.getActivity() != null) {
			if (AppConfig2.getContactVersion() == 8) {
				// The dimension guid always comes from rootBean, not from the unit being expanded.
				model.requestChildOU(!TextUtils.equals(ouBean.ouguid, ROOT_BEAN_GUID) ? ouBean.ouguid : "", rootBean.dimensiongguid, 1, new ResponseCallback<OUBean>() {
					@Override
					public void onResponse(OUBean obj) {
						if (obj != null) {
							// Only non-empty result lists replace the unit's children, so an empty
							// response keeps the ones loaded before.
							if (obj.userlist.size() > 0) {
								ouBean.userlist.clear();
								ouBean.userlist.addAll(obj.userlist);
							}
							if (obj.oulist.size() > 0) {
								ouBean.oulist.clear();
								ouBean.oulist.addAll(obj.oulist);
							}
						}

						// Reloading the unit already at the end of the path replaces it instead of
						// adding it twice: with [root, A], requesting A again leaves [root, A].
						if (parentOUList.size() > 0) {
							OUBean recentOU = parentOUList.get(parentOUList.size() - 1);
							if (recentOU.equals(ouBean)) {
								parentOUList.remove(recentOU);
							}
						}
						parentOUList.add(ouBean);
						// The first unit in the path gets the top-organisation label when it has
						// no name.
						if (parentOUList.size() == 1) {
							if (TextUtils.isEmpty(ouBean.ouname)) {
								ouBean.ouname = pageControl.getContext().getString(R.string.org_topou);

							}
						}

						view.showOUList(ouBean, parentOUList);
					}

					@Override
					public void onFailure(int status, String exception, JsonObject data) {
						// On failure the path and children stay as they were, and the view is only
						// told to refresh.
						view.notifyDataChanged();
					}
				});
			} else {
				// The other contact versions use requestOUByType with type 1 and no dimension
				// guid, and handle the reply exactly as the branch above does.
				model.requestOUByType(1, !TextUtils.equals(ouBean.ouguid, ROOT_BEAN_GUID) ? ouBean.ouguid : "", new ResponseCallback<OUBean>() {
					@Override
					public void onResponse(OUBean obj) {
						if (obj != null) {
							if (obj.userlist.size() > 0) {
								ouBean.userlist.clear();
								ouBean.userlist.addAll(obj.userlist);
							}
							if (obj.oulist.size() > 0) {
								ouBean.oulist.clear();
								ouBean.oulist.addAll(obj.oulist);
							}
						}

						if (parentOUList.size() > 0) {
							OUBean recentOU = parentOUList.get(parentOUList.size() - 1);
							if (recentOU.equals(ouBean)) {
								parentOUList.remove(recentOU);
							}
						}
						parentOUList.add(ouBean);
						if (parentOUList.size() == 1) {
							if (TextUtils.isEmpty(ouBean.ouname)) {
								ouBean.ouname = pageControl.getContext().getString(R.string.org_topou);

							}
						}
						view.showOUList(ouBean, parentOUList);
					}

					@Override
					public void onFailure(int status, String exception, JsonObject data) {
						view.notifyDataChanged();
					}
				});
			}
		}

	}

	@Override
	public void updateDimensionData() {
		// For type 4, rootBean is replaced by the unit built from the dimension. The path is reset
		// to that unit and shown only when one could be built.
		if (type == 4) {
			if (pageControl != null) {
				pageControl.hideLoading();
			}

			OUBean dimensionRoot = dealDimensionData();
			rootBean = dimensionRoot;
			if (dimensionRoot != null) {
				parentOUList.clear();
				parentOUList.add(rootBean);
				view.showOUList(rootBean, parentOUList);
			}
		}
		if (type == 5) {
			// For type 5, the path becomes just the unit returned as root. If that unit has no
			// name, it gets the starred-users label.
			model.requestRootOU(new ResponseCallback<OUBean>() {
				@Override
				public void onResponse(OUBean ouBean) {
					if (ouBean != null) {
						parentOUList.clear();
						parentOUList.add(ouBean);
						if (parentOUList.size() == 1) {
							if (TextUtils.isEmpty(ouBean.ouname)) {
								ouBean.ouname = pageControl.getContext().getString(R.string.contact_star_user);

							}
						}
					} else {
						// A null reply shows an empty unit and leaves the path unchanged.
						ouBean = new OUBean();
					}
					view.showOUList(ouBean, parentOUList);
				}

				@Override
				public void onFailure(int status, String exception, JsonObject data) {
					view.notifyDataChanged();
				}
			});
		}

	}

	/**
	 * 将当前维度数据转换为组织节点
	 */
	public OUBean dealDimensionData() {
		// A node is built only when the host activity is a ChoosePersonActivity with a dimension
		// set; otherwise the result is null.
		final Activity activity = pageControl.getActivity();
		if (activity instanceof ChoosePersonActivity) {
			DimensionBean dimensionBean = ((ChoosePersonActivity) activity).dimension;
			if (dimensionBean != null) {
				OUBean oUBean = new OUBean();
				oUBean.dimensiongguid = dimensionBean.getDimensiongguid();
				oUBean.title = dimensionBean.getTitle();
				List<DimensionBean.ouList> tempOulists = dimensionBean.getOulists();
				// Each dimension unit is copied field by field into a new child. A null list gives
				// a node with no children, and the node itself gets a dimension guid and title but
				// no ouguid or ouname.
				oUBean.oulist = new LinkedList<>();
				List<OUBean> ouListBeans = oUBean.oulist;
				if (tempOulists != null) {
					for (DimensionBean.ouList ouList : tempOulists) {
						OUBean ouListBean = new OUBean();
						ouListBean.fullouname = ouList.getFullouname();
						ouListBean.haschildou = ouList.getHaschildou();
						ouListBean.haschilduser = ouList.getHaschilduser();
						ouListBean.ismyou = ouList.getIsmyou();
						ouListBean.ordernum = ouList.getOrdernum();
						ouListBean.ouguid = ouList.getOuguid();
						ouListBean.ouname = ouList.getOuname();
						ouListBean.parentouguid = ouList.getParentouguid();
						ouListBean.usercount = ouList.getUsercount();

						ouListBeans.add(ouListBean);
					}
				}

				return oUBean;
			}
		}
		return null;
	}
}
