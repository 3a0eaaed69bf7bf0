/*
 * Declares the contracts for a status refresh: the presenter's refreshData, a model that makes
 * status and refresh requests through untyped ResponseCallbacks, and a view told of success or
 * failure.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

public interface IMainStatus {
	interface IMainStatusView {
		void onRefreshSuccess();

		void onRefreshFailed();
	}

	interface IPresenter extends IBasePresenter {
		void refreshData();

	}

	interface IMainStatusModel {
		void requestStatus(ResponseCallback callback);

		void requestRefresh(ResponseCallback callback);
	}

}
