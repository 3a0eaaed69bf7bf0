/*
 * Declares the contracts for a paged message history list. The presenter handles item clicks,
 * paging, swipe refresh and clearing. The model deletes messages and marks them read by list
 * position, reporting through ResponseCallback, and holds the loaded list, page index and keyword.
 * The view receives each page to render.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.List;
import java.util.Map;

public interface IMessageHistory {

	interface IPresenter extends IBasePresenter {
		void onDestroy();

		void onMsgItemClick(int position);

		void onMsgItemLongClick(int position);

		void refreshView(boolean msgdelete);

		void updateMessage();

		void getMoreMsgList();

		/**
		 * Unlike the other presenter calls, this returns a boolean, so the caller gets an answer
		 * synchronously.
		 */
		boolean swipeRefresh();

		void initData();

		void onClickNbRight();

		void clearData();

		void updateList();

		void setPageIndex(int pageIndex);
	}

	interface IMessageHistoryView {
		/**
		 * Receives the whole list as maps, with the refresh and update flags and the page index it
		 * belongs to.
		 */
		void showMessages(boolean isRefresh, boolean needUpdate, List<Map<String, Object>> modules, int pageIndex);
	}

	interface IMessageHistoryModel {
		void deleteMessage(int position, ResponseCallback callback);

		void markMessageRead(int position, ResponseCallback callback);

		void requestMessageList(ResponseCallback callback);

		void requestMessages(int pageIndex, ResponseCallback callback);

		void clearMessages();

		List<Map<String, Object>> getMessageList();

		int getPageIndex();

		boolean isLoadingMore();

		void setKeyword(String str);

		String getKeyword();

		void setPageIndex(int pageIndex);
	}
}
