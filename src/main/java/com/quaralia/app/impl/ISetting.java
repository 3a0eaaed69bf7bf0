/*
 * Declares only a settings presenter, which refreshes the IM item, clears the cache and adds item
 * views into a LinearLayout from groups of string maps.
 */
package com.quaralia.app.impl;

import android.widget.LinearLayout;

import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.List;
import java.util.Map;

public interface ISetting {
	interface IPresenter extends IBasePresenter {
		void refreshIMItemView();

		void clearCahce();

		void addItemView(LinearLayout ll_prent, List<List<Map<String, String>>> infos);

		void onDestroy();

	}

}
