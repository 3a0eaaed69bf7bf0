/*
 * Declares the security settings contracts covering password change, lock pattern, fingerprint
 * lock, device code and phone binding display. The model fetches the device code as a Gson
 * JsonObject through ResponseCallback.
 */
package com.quaralia.app.impl;

import android.content.Intent;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.google.gson.JsonObject;

public interface ISecuritySetting {

	interface ISecuritySettingView {
		void showLockpatternState(boolean state);

		void showFingerState(boolean canUseFinger);

		void showLockfingerState(boolean state, String info);

		void showDeviceCode(String deviceCode);

		void setPhoneBoundText(boolean isPhoneBound);
	}

	interface ISecuritySettingModel {
		void requestDeviceCode(ResponseCallback<JsonObject> callback);
	}

	interface IPresenter extends IBasePresenter {
		/**
		 * Takes a request code and Intent but no result code, unlike Activity.onActivityResult.
		 */
		void onActivityResult(int requestCode, Intent data);

		void onDestroy();

		void changePwd();

		void resetLockpattern();

		void setLockpattern(boolean lockpatternResetDelete);

		void setLockfinger();

		void getDeviceCode();
	}
}
