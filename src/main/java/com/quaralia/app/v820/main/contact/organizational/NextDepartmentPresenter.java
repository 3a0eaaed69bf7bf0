/*
 * Connects the department screen to the network model. It passes the target ids to the model, and
 * getDepartment requests server data (mode 1) and hands the result to the view. On failure it
 * hides loading, shows the message as the subtitle, gives the view an empty result and restores
 * the view's saved breadcrumb. onDestroy clears the view and control, so responses that arrive
 * later are dropped.
 */
package com.quaralia.app.v820.main.contact.organizational;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

public class NextDepartmentPresenter implements INextDepartment.IPresenter {
	/**
	 * 对应V层，驱动V层更新UI
	 */
	protected INextDepartment.DepartmentView view;

	public INextDepartment.DepartmentModel getModel() {
		return model;
	}

	/**
	 * 对应M层，M层负责网络请求
	 */
	protected INextDepartment.DepartmentModel model;

	public INextDepartment.DepartmentView getView() {
    	return view;
    }

	public PageHost getControl() {
    	return control;
    }

	/**
	 * 持有PageControl，可在业务中更新状态
	 */
	protected PageHost control;

	public NextDepartmentPresenter(PageHost control, INextDepartment.DepartmentView view) {
		this.control = control;
		this.view = view;
		this.model = new NetDepartmentModel();
	}

	@Override
	public void start() {
	}

	@Override
	public void getDepartment() {
		model.loadOrganization(new ResponseCallback<OrganizationBean>() {
			@Override
			public void onResponse(OrganizationBean organizationBean) {
				if (view != null) {
					view.showOrganization(organizationBean);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg, JsonObject errorData) {
				if (control != null) {
					control.hideLoading();
					control.setSubtitle(msg);
				}
				if (view != null) {
					// showOrganization(null) shows the empty state, and restoreClickList undoes
					// the path change made before the request.
					view.showOrganization(null);
					view.restoreClickList();
				}
			}
		},1);
	}

	@Override
	public void setOuGuidAndDimensionGuid(String ouguid, String dimensionGuid) {
		model.setOuGuidAndDimensionGuid(ouguid,dimensionGuid);
	}

	@Override
	public void onDestroy() {
		if (control != null) {
			control = null;
		}
		if (view != null) {
			view = null;
		}
	}
}
