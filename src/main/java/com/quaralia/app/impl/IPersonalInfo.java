/*
 * Declares the personal info contracts. The presenter reads encrypted values, logs out, updates
 * the photo and fills info rows into a LinearLayout. The model saves values by key, loads them by
 * key through ResponseCallback, and returns encrypted values by key.
 */
package com.quaralia.app.impl;

import android.widget.LinearLayout;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.Map;

public interface IPersonalInfo {
	interface IPresenter extends IBasePresenter {
		String getEntryptInfo(String key);

		void quitLogin();

		void updatePhoto(String path);

		/**
		 * Takes the view's LinearLayout of info rows, so the presenter works on that layout
		 * directly.
		 */
		void updateInfo(LinearLayout ll_info, String key, String value);

		void addUserInfo(LinearLayout ll_info, Map<String, String> infos);

		void onDestroy();
	}

	interface IPersonalInfoView {
		void showUserInfo(Map<String, String> infos);

		void showInfoItem(String key, String example, String value);

		void showPhoto(Map<String, String> info, String photoKey);
	}

	/**
	 * Inherits the contact-detail model contract from IContactDetail and adds keyed save, load and
	 * encrypted lookup.
	 */
	interface IPersonalInfoModel extends IContactDetail.ContactDetailModel {

		void saveUserInfo(String key, String value);

		void loadUserInfo(String key, ResponseCallback callback);

		String getEncryptedInfo(String key);
	}
}
