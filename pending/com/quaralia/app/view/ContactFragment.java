/*
 * Shows contacts as a row of parent units above one vertical list, with pull-to-refresh and a page
 * status controller over that list. The vertical list swaps between a unit-and-user adapter and a
 * user-only adapter. A ContactPresenter built by ComponentFactory supplies the data through
 * showContacts, showUserList and showParentOus, and clicks and long clicks go back to it. Apart
 * from pull-to-refresh, this class asks for data only when EventBus messages arrive: the first
 * matching message calls loadData and later ones call reload. The bound views, the layout and the
 * presenter are used without null checks, so they must exist before any of these callbacks run.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.contract.ContactContract.ContactPresenter;
import com.quaralia.app.contract.ContactContract.ContactView;
import com.quaralia.app.factory.ComponentFactory;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.baseactivity.control.PageStatusController;
import com.quaralia.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends BaseFragment implements ContactView, BaseRecyclerAdapter.OnItemClickListener, OnRefreshListener {
    /**
     * Row of parent units filled by showParentOus; it, verticalRv and seqLine are assigned by
     * ContactFragment_ViewBinding and are used directly by initView.
     */
    public RecyclerView orientationRv;
    /**
     * One list shared by ouAndUserAdapter and userListAdapter; the adapter attached last is the
     * one shown, so each show method puts its own adapter back before redrawing.
     */
    public RecyclerView verticalRv;
    /**
     * Each adapter is built on first use by createAdapter and kept until onDestroy, and later
     * updates redraw that same instance.
     */
    public OuAndUserAdapter ouAndUserAdapter;
    public OuAndUserAdapter userListAdapter;
    public ContactPresenter contactPresenter;
    public ParentOuAdapter parentOuAdapter;
    public View seqLine;
    /**
     * Stays true until the first load event reaches onReceiveMsg, and decides whether that event
     * calls loadData or reload.
     */
    private boolean firstLoad = true;

    protected CustomRefreshLayout refreshLayout;

    /**
     * Gets the instance from the router's "/fragment/contact" route, so the cast holds only while
     * that route yields a ContactFragment. pageStyle is always -1. ouguid and ouname are stored
     * only when ouguid is non-empty, so an ouname passed with a null or empty ouguid is dropped.
     */
    public static ContactFragment newInstance(int type, String ouguid, String ouname, boolean positiveGetData) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type", type);
        bundle.putBoolean("positiveGetData", positiveGetData);
        if (!TextUtils.isEmpty(ouguid)) {
            bundle.putString("ouguid", ouguid);
            bundle.putString("ouname", ouname);
        }

        return (ContactFragment) PageRouter.getsInstance().build("/fragment/contact").withBundle(bundle).navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_contact_fragment);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    public void initView() {
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.customRefreshLayout);
        pageControl.hideNavigationBar();
        refreshLayout.a(this);
        verticalRv.a(new DividerItemDecoration());

        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_status);
        // The status controller covers verticalRv inside the fl_status frame and is given to
        // pageControl, which initPresenter also hands to the presenter.
        PageStatusController controller = new PageStatusController(pageControl, fl, verticalRv);
        pageControl.setStatusController(controller);
        // The parent row and its separator both start hidden; showParentOus reveals the row only
        // when there are parent units and the layout type is not 2.
        seqLine.setVisibility(View.GONE);
        orientationRv.setVisibility(View.GONE);
        initPresenter();
    }

    public void initPresenter() {
        // The presenter is looked up by name and receives pageControl and this view; it is started
        // only after initView has set up the views its callbacks use.
        contactPresenter = (ContactPresenter) ComponentFactory.PresenterFactory.create("ContactPresenter", pageControl, this);
        contactPresenter.start();
    }

    @Override
    public void showContacts(List<Map<String, String>> ouList, List<Map<String, String>> userList) {
        showParentOus(ouList);
        if (ouAndUserAdapter == null) {
            ouAndUserAdapter = createAdapter(userList);
        } else {
            if (verticalRv.getAdapter() != ouAndUserAdapter) {
                if (verticalRv.getLayoutManager() == null) {
                    verticalRv.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                verticalRv.setAdapter(ouAndUserAdapter);
            }
            ouAndUserAdapter.notifyDataSetChanged();
            verticalRv.b(0);
        }
    }

    @Override
    public void showUserList(List<Map<String, String>> userList) {
        // The parent row is hidden for a plain user list. As in showContacts, userList is read
        // only on the first call, and later calls redraw userListAdapter after putting it back on
        // verticalRv.
        orientationRv.setVisibility(View.GONE);
        if (userListAdapter == null) {
            userListAdapter = createAdapter(userList);
            //长按事件
            userListAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    // Long clicks that arrive while the activity is finishing are dropped, so the
                    // presenter is not asked to act on a closing screen.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    contactPresenter.itemLongClick(position);
                }
            });
        } else {
            if (verticalRv.getAdapter() != userListAdapter) {
                if (verticalRv.getLayoutManager() == null) {
                    verticalRv.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                verticalRv.setAdapter(userListAdapter);
            }
            userListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Both adapters report clicks here, so the source is told apart by identity: a parent-row
        // tap with an existing item goes to the presenter.
        if (adapter == parentOuAdapter) {
            Map<String, String> item = parentOuAdapter.getItem(position);
            if (item != null) {
                contactPresenter.itemClick(item);
            }
        } else {
            // Anything not from parentOuAdapter is treated as one of the two OuAndUserAdapter
            // instances; the cast fails for any other adapter.
            Map<String, String> item = ((OuAndUserAdapter) adapter).getItem(position);
            if (adapter.getItemViewType(position) == 1) {
                //类型1为人员，打开人员详情
                ContactDetailActivity.go(getContext(), item.get("userguid"));
            } else if (item != null) {
                contactPresenter.itemClick(item);
            }
        }
    }

    @Override
    public void finishRefresh() {
        // refreshLayout is set to null in onDestroy, so a call after teardown does nothing.
        if (refreshLayout != null) {
            refreshLayout.b();
        }
    }

    /**
     * Runs on the main thread, so the presenter calls and any view updates they cause happen
     * there. Codes are checked in order, the first match wins and other codes are ignored.
     * Example: on a new fragment, 4098 calls loadData and clears firstLoad, and a later 4102 or
     * 4098 calls reload. REFRESH_EVENT_CODE calls refreshData, and 4113 always reloads whatever
     * firstLoad is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        //首次收到时加载数据，之后重新加载
        if (4102 == message.code || 4098 == message.code) {
            if (firstLoad) {
                contactPresenter.loadData();
                firstLoad = false;
            } else {
                contactPresenter.reload();
            }
        }
        else if (ContactDetailPresenter.REFRESH_EVENT_CODE == message.code) {
            contactPresenter.refreshData();
        }
        else if (4113 == message.code) {
            contactPresenter.reload();
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters from EventBus first, so no event reaches the presenter once teardown starts;
        // then it drops the adapters, the refresh layout and pageControl, and destroys the
        // presenter last.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (ouAndUserAdapter != null) {
            ouAndUserAdapter = null;
        }
        if (parentOuAdapter != null) {
            parentOuAdapter = null;
        }
        if (userListAdapter != null) {
            userListAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (contactPresenter != null) {
            contactPresenter.destroy();
        }
    }

    @Override
    public void showParentOus(List<Map<String, String>> parentList) {
        if (parentList == null || parentList.isEmpty()) {
            orientationRv.setVisibility(View.GONE);
            seqLine.setVisibility(View.GONE);
            return;
        }
        if (contactPresenter.getLayoutType() == 2) {
            orientationRv.setVisibility(View.GONE);
        } else {
            orientationRv.setVisibility(View.VISIBLE);
        }
        // The first call builds the adapter from parentList with the application context, makes
        // this fragment its click listener and attaches it with a new layout manager. Later calls
        // ignore parentList and redraw the existing adapter.
        if (parentOuAdapter == null) {
            parentOuAdapter = (ParentOuAdapter) ComponentFactory.AdapterFactory.create("ParentOuAdapter", getContext().getApplicationContext(), parentList);
            LinearLayoutManager parentLm = new LinearLayoutManager(getContext());
            parentLm.b(LinearLayoutManager.HORIZONTAL);
            parentOuAdapter.setOnItemClickListener(this);
            orientationRv.setLayoutManager(parentLm);
            orientationRv.setAdapter(parentOuAdapter);
        } else {
            if (orientationRv.getAdapter() != parentOuAdapter) {
                LinearLayoutManager parentLm = new LinearLayoutManager(getContext());
                parentLm.b(LinearLayoutManager.HORIZONTAL);
                orientationRv.setLayoutManager(parentLm);
                orientationRv.setAdapter(parentOuAdapter);
            }
            parentOuAdapter.notifyDataSetChanged();
            // getItemCount() - 1 is the last position; for example, three parent units give 2.
            orientationRv.d(parentOuAdapter.getItemCount() - 1);
        }
    }

    /**
     * Reports the presenter's loading flag, so it can only be used after initPresenter.
     */
    public boolean isLoadingMore() {
        return contactPresenter.isLoading();
    }

    /**
     * Besides building the adapter, this gives verticalRv a new layout manager and makes the new
     * adapter the one shown, replacing whichever adapter was there; callers keep the returned
     * instance for later redraws.
     */
    public OuAndUserAdapter createAdapter(List<Map<String, String>> userList) {
        OuAndUserAdapter adapter = (OuAndUserAdapter) ComponentFactory.AdapterFactory.create("OuAndUserAdapter", getContext().getApplicationContext(), userList);
        adapter.setOnItemClickListener(this);
        verticalRv.setLayoutManager(new LinearLayoutManager(getContext()));
        verticalRv.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        contactPresenter.loadData();
    }

}
