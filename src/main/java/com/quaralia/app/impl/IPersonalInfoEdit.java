/*
 * Declares the contracts for editing one personal info field. The model supplies the key and
 * current value and sends the update with a Context through ResponseCallback. The view shows the
 * saved key and value.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

public interface IPersonalInfoEdit {
	interface IPersonalInfoEditView {
		void showSavedValue(String savedKey, String savedValue);
	}

	interface IPersenter extends IBasePresenter {

		void save(String value);

		void onDestroy();
	}

	interface IPersonalInfoEditModel {

		String getEditValue();

		String getEditKey();

		void updateInfo(Context mContext, String value, ResponseCallback callback);
	}

}
