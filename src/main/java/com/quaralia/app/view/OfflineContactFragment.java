/*
 * Shows one offline organization contact page, with its data driven by a presenter taken from a
 * factory pool. The presenter loads on creation and loads again each time the post-sync event
 * arrives. Taps either open a user's detail page or move the presenter to the tapped unit.
 */
package com.quaralia.app.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IContact;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 离线组织通讯录界面
 */
public class OfflineContactFragment extends OuContactFragment {
	public static OfflineContactFragment newInstance(int type) {
		// Built through a page router route rather than a constructor. pageStyle is fixed at -1,
		// and type is the page index passed by the caller, 0 or 1 in MainContactFragment2.
		return (OfflineContactFragment) PageRouter.getsInstance().build("/fragment/offlinecontacttab").withInt("pageStyle", -1).withInt("type", type).navigation();
	}

	@Override
	public void initPresenter() {
		presenter = (IContact.IPresenter) FactoryHolder.presenterPool.create("OfflineContactPresenter", pageControl, this);
		// start runs before the first updateData, so the presenter is set up before it loads.
		presenter.start();
		presenter.updateData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveOffLineMsg(EventMessage message) {
		// posted after an organization sync
		if (16641 == message.type) {
			presenter.updateData();
		}
	}

	@Override
	public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
		// A tap on the parent unit list relocates to that unit. In the main list, view type 1
		// opens the user's detail page and any other type relocates.
		if (adapter == parentOuAdapter) {
			Map<String, String> map = parentOuAdapter.getItem(position);
			if (null != map) {
				presenter.locate2OU(map);
			}
		} else {
			Map<String, String> map = ((OuAndUserAdapter) adapter).getItem(position);
			if (adapter.getItemViewType(position) == 1) {
				ContactDetailActivity.go(getContext(), map.get("userguid"), null, 1);
			} else {
				if (null != map) {
					presenter.locate2OU(map);
				}
			}
		}
	}

}
