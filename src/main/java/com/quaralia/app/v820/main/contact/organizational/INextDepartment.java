/*
 * Declares the three contracts of the department browser: the presenter the screen drives, the
 * view it reports loaded levels to, and the model that fetches one organization level.
 */
package com.quaralia.app.v820.main.contact.organizational;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;

public interface INextDepartment {

	interface IPresenter extends BasePresenter {

		void getDepartment();

		void setOuGuidAndDimensionGuid(String ouguid, String dimensionguid);

		void onDestroy();
	}

	interface DepartmentView {

		void showOrganization(OrganizationBean organizationBean);

		void restoreClickList();
	}

	interface DepartmentModel {

		/**
		 * The network model routes a mode of 0 to the local provider and any other value to the
		 * server provider.
		 */
		void loadOrganization(ResponseCallback<OrganizationBean> callback, int Mode);

		void setOuGuidAndDimensionGuid(String ouguid, String dimensionguid);
	}
}
