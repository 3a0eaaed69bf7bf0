/*
 * Declares the message settings contracts: a top switch, a do-not-disturb switch, and delete,
 * ignore-all and clear-all requests sent through ResponseCallback. The view shows both switch
 * states in one call.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

public interface IMessageSet {
	interface IMessageSetView {
		void showSwitchStates(boolean top, boolean noDisturb);
	}

	interface IPresenter extends IBasePresenter {

		void setTopOrNot(Boolean top);

		void setNoDisturb(Boolean noDisturb);

		void delete();

		void ignoreAll();

		void onDestroy();
	}

	interface IMessageSetModel {
		void requestSettings(ResponseCallback callback);

		/**
		 * The model returns states as ints but saves them from booleans, so a presenter must
		 * convert them before calling showSwitchStates.
		 */
		int getTopState();

		void saveTopState(boolean top, ResponseCallback callback);

		int getNoDisturbState();

		void saveNoDisturb(Boolean noDisturb, ResponseCallback callback);

		void requestDeleteAll(ResponseCallback callback);

		void requestIgnoreAll(ResponseCallback callback);

		void requestClearAll(ResponseCallback callback);

	}
}
