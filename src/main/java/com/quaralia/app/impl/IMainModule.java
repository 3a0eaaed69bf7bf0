/*
 * Declares the main screen's portal and card contracts as a presenter, a view and a model nested
 * in one interface. The model returns portals and cards either as RxJava Observables or as cached
 * lists. The presenter takes portal changes, card loads and refreshes. The view receives finished
 * lists to render. Card loads emit a Pair of the card list and a Boolean, and the view's
 * updateCards takes a SparseIntArray of changed indexes, the new list and a rearranged flag.
 */
package com.quaralia.app.impl;

import android.util.Pair;
import android.util.SparseIntArray;

import io.reactivex.Observable;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.view.MainDrawerFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.callback.LoadingView;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.List;

public interface IMainModule {

	interface IPresenter extends IBasePresenter {
		void getPortal(String portalGuid, boolean refresh, MainDrawerFragment drawerFragment,
				boolean isDrawerMenuClick);

		void getCards(String portalGuid);

		/**
		 * Unlike the one-argument form, this takes a flag and a ResponseCallback typed to Integer,
		 * so its outcome arrives asynchronously.
		 */
		void getCards(String portalGuid, boolean isNet, ResponseCallback<Integer> callback);

		void updateAppQuickStart();

		void refreshAppQuickStart();

		void refreshCardIfChange();

		PortalChildrenBean getCurrentPortal();

		void setTitle(String title);

		String getCurrentProtalGuid();

		void clickPortalChange(MainDrawerFragment drawerFragment);

		List<PortalBean> getCachedPortalBeans();

		void obtainPortal(boolean auto);

		void onDestroy();

		void refreshApplicationCards(List<CardDetailBean> list);
	}

	interface IMainView extends LoadingView {
		void showCardSortView(boolean show);

		void showNoCardStatus(final boolean show);

		void showAppQuickStart(List<QuickBean> quickList);

		void showPortalDatas();

		void setTitle(String title);

		void currentProtalDeleted();

		void showCards(List<CardDetailBean> cards);

		void obtainPortalCard();

		void showTabNoDataStatus();

		void updateCards(SparseIntArray changedCardIndexs, List<CardDetailBean> newCards, boolean isRearranged);

		void updateApplicationCards(List<CardDetailBean> list);
	}

	interface IMainModel {
		List<QuickBean> getQuickList();

		Observable<List<PortalBean>> loadPortals(String currentTab, String fromTag);

		/**
		 * loadCards names no portal, while loadPortalCards loads for a given portal GUID; both
		 * pair the list with a Boolean.
		 */
		Observable<Pair<List<CardDetailBean>, Boolean>> loadCards(String fromTag);

		Observable<Pair<List<CardDetailBean>, Boolean>> loadPortalCards(String portalGuid, String fromTag);

		List<CardDetailBean> getCachedCards();

		List<PortalBean> getCachedPortals();

		/**
		 * setCachedPortals is the write side of getCachedPortals.
		 */
		void setCachedPortals(List<PortalBean> portals);

		Observable<List<ApplicationBean>> loadApplicationCards(String serial, CardDetailBean card);
	}
}
