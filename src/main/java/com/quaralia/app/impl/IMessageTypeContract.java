/*
 * Declares the message type contracts: a page view with loading indicators, a view listing all
 * types as maps, and a model that keeps the type list and requests types and per-position messages
 * through ResponseCallback.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;

import java.util.List;
import java.util.Map;

public interface IMessageTypeContract {

	interface IMessageTypeView {

		void showLoading();

		void showPage(Boolean isRefresh, int position);

		void hideLoading();

	}

	interface IAllMessageTypeView {
		void showAllMsgType(List<Map<String, Object>> modules);
	}

	interface IMessageTypeModel {
		List<Map<String, Object>> getMessageTypes();

		void requestMessageTypes(ResponseCallback callback);

		void requestMessages(Boolean isRefresh, int position, ResponseCallback callback);
	}
}
