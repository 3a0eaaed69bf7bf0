/*
 * Declares the initial status contracts: a view that shows refreshing, and a presenter that
 * refreshes and requests config.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.IBasePresenter;

public interface InitStatus {
	interface InitStatusView {


		void showRefreshing();
	}

	interface IPresenter extends IBasePresenter {

		void refresh();

		void requestConfig();

		void onDestroy();
	}

}
