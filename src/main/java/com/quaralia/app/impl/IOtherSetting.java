/*
 * Declares the contracts for showing cache size: the model reports it as a String, the view shows
 * it, and the presenter clears the cache.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.IBasePresenter;

public interface IOtherSetting {
	interface IOtherSettingView {
		void refreshCache(String cacheSize);
	}

	interface IPresenter extends IBasePresenter {
		void clearCahce();

		void onDestroy();

	}

	interface IOtherSettingModel {
		String getCacheSize();
	}

}
