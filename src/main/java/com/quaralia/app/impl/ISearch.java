/*
 * Declares the contracts for a search screen that combines remote results, kept as string maps,
 * with module matches kept as ModuleBean lists. The presenter starts searches, handles clicks with
 * a request code, supplies a hint resource and receives EventMessage events. The model runs both
 * searches through typed ResponseCallbacks and reports a count for each kind.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.List;
import java.util.Map;

public interface ISearch {

	interface IPresenter extends IBasePresenter {
		void onItemClick(int position, String keyword, int requestCode);

		void startSearch(String keyword);

		void onDestroy();

		int getSearchHintResId();

		void onReceiveMsg(EventMessage eventMessage);
	}

	interface ISearchView {

		void showResults(List<Map<String, String>> results);

		void showModules(List<ModuleBean> list);

		void showKeyword(String keyword);

		void showError(String msg);

		void showHintResId(int resId);
	}

	interface ISearchModel {

		void searchRemote(String keyword, boolean isAdd, ResponseCallback<Void> callback);

		/**
		 * Unlike searchRemote's Void callback, this one reports an Integer, and it takes a Context
		 * and the requestCode.
		 */
		void searchModules(Context context, String keyword, ResponseCallback<Integer> callback, int requestCode);

		List<Map<String, String>> getSearchResults();

		List<ModuleBean> getModules();

		int getResultCount();

		int getModuleCount();
	}
}
