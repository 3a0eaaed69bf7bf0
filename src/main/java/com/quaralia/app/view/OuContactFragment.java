/*
 * Builds an organisation browser: a horizontal row of parent units above one vertical RecyclerView
 * that shows either the current unit's sub-units and users or the recent contacts. Each of those
 * two lists has its own OuAndUserAdapter, swapped onto the same RecyclerView. The ContactPresenter
 * is created at the end of initView, drives loading, and answers through showContactsAndRecent,
 * showContacts, showOrganization and onRefreshComplete. Taps on a parent-unit entry or a unit row
 * move the presenter to that unit, a tap on a user opens its detail page, and EventBus messages
 * decide when data is first loaded and when it is only refreshed.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.databinding.ContactFragmentBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OuContactFragment extends BaseActivity implements IContact.ContactView, AdapterListeners.OnItemClickListener,
        OnRefreshListener {
    protected ContactFragmentBinding binding;
    public ParentOuAdapter parentOuAdapter;
    public OuAndUserAdapter ouUserAdapter;
    public OuAndUserAdapter recentUserAdapter;
    public IContact.IPresenter presenter;
    private boolean firstLoad = true;
    protected CustomRefreshLayout refreshLayout;

    public OuContactFragment() {
    }

    public static OuContactFragment newInstance(int type, String ouguid, String ouname, boolean positiveGetData) {

        // pageStyle is always -1 here. ouguid and ouname are stored only when the guid is
        // non-empty, so a null or empty guid leaves both keys out, and ouname itself is never
        // checked.
        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        args.putInt("type", type);

        args.putBoolean("positiveGetData", positiveGetData);
        if (!TextUtils.isEmpty(ouguid)) {
            args.putString("ouguid", ouguid);
            args.putString("ouname", ouname);
        }
        return (OuContactFragment) PageRouter.getsInstance().build("/fragment/contact").withBundle(args).navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ContactFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // EventBus throws when a subscriber registers twice, and unregistering happens only in
        // onDestroy, so without this check a recreated view would register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();

    }

    public void initView() {
        refreshLayout = findViewById(R.id.customRefreshLayout);
        ViewBackgroundHelper.applyControlBackground(pageControl);
        refreshLayout.setOnRefreshListener(this);
        binding.rvList.addItemDecoration(new DividerItemDecoration());
        FrameLayout frameLayout = findViewById(R.id.fl_status);
        StatusPageControl statusPageControl = new StatusPageControl(pageControl, frameLayout, binding.rvList);
        pageControl.setFooterBar(statusPageControl);
        binding.seqLine.setVisibility(View.GONE);
        binding.rvParentou.setVisibility(View.GONE);
        // The presenter starts last, after the refresh listener, status footer and hidden
        // parent-unit row are set up, because its callbacks use them.
        initPresenter();

    }

    public void initPresenter() {
        presenter = (IContact.IPresenter) FactoryHolder.presenterPool.create("ContactPresenter", pageControl, this);
        presenter.start();

    }

    @Override
    public void showContactsAndRecent(List<Map<String, String>> organizationList, List<Map<String, String>> contactList) {
        // The parent-unit row is updated first. The unit list then keeps the list passed when its
        // adapter was built, and later calls ignore contactList and only notify, so the presenter
        // must refill that first list in place.
        showOrganization(organizationList);
        if (ouUserAdapter == null) {
            ouUserAdapter = createOuAdapter(contactList);
        } else {
            if (binding.rvList.getAdapter() != ouUserAdapter) {
                if (binding.rvList.getLayoutManager() == null) {
                    binding.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                binding.rvList.setAdapter(ouUserAdapter);
            }
            ouUserAdapter.notifyDataSetChanged();
            // Each update returns to the top, so moving to another unit does not keep the old
            // scroll offset.
            binding.rvList.scrollToPosition(0);

        }
    }

    @Override
    public void showContacts(List<Map<String, String>> contactList) {
        // The parent-unit row is hidden while recent contacts are shown; showOrganization can show
        // it again.
        binding.rvParentou.setVisibility(View.GONE);
        if (recentUserAdapter == null) {
            recentUserAdapter = createOuAdapter(contactList);
            recentUserAdapter.setOnItemLongClickListener(new AdapterListeners.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    // Ignores a long press once the activity is finishing.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    presenter.longClickRecentContact(position);
                }
            });
        } else {
            if (binding.rvList.getAdapter() != recentUserAdapter) {
                if (binding.rvList.getLayoutManager() == null) {
                    binding.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                binding.rvList.setAdapter(recentUserAdapter);
            }
            recentUserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Taps on the parent-unit row and on the main list share this listener, told apart by the
        // adapter that raised them.
        if (adapter == parentOuAdapter) {
            Map<String, String> ouInfo = parentOuAdapter.getItem(position);
            if (ouInfo != null) {
                presenter.locate2OU(ouInfo);
            }
        } else {
            Map<String, String> item = ((OuAndUserAdapter) adapter).getItem(position);
            int viewType = adapter.getItemViewType(position);
            // View type 1 marks a user row and opens its detail page by "userguid"; any other type
            // is treated as a unit and moves the presenter there, unless the item is null.
            if (viewType == 1) {
                ContactDetailActivity.go(getContext(), item.get("userguid"));

            } else {//区分类型是用户还是ou,1是用户，其他表示ou
                if (item != null) {
                    presenter.locate2OU(item);
                }
            }
        }

    }

    @Override
    public void onRefreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // The first event of either load type calls the full updateData, and every later one only
        // refreshes the current unit, since firstLoad never turns true again.
        if (4102 == eventMessage.type || 4098 == eventMessage.type) {
            if (firstLoad) {
                presenter.updateData();
                firstLoad = false;
            } else {
                presenter.refreshMyOu();
            }

        } else if (ContactDetailPresenter.RecentUpdate == eventMessage.type) {
            presenter.updateRecent();
        } else if (4113 == eventMessage.type) {
            presenter.refreshMyOu();
        }
    }

    @Override
    public void onDestroy() {
        // Fields are cleared before the presenter is told to stop, so pageControl is already null
        // by the time presenter.onDestroy runs.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (ouUserAdapter != null) {
            ouUserAdapter = null;
        }
        if (parentOuAdapter != null) {
            parentOuAdapter = null;
        }
        if (recentUserAdapter != null) {
            recentUserAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showOrganization(List<Map<String, String>> organizationList) {
        if (organizationList == null || organizationList.isEmpty()) {
            binding.rvParentou.setVisibility(View.GONE);
            binding.seqLine.setVisibility(View.GONE);
        } else {

            // Presenter type 2 keeps the parent-unit row hidden even when parent units exist.
            if (presenter.getType() == 2) {
                binding.rvParentou.setVisibility(View.GONE);
            } else {
                binding.rvParentou.setVisibility(View.VISIBLE);
            }

            // Built once with a horizontal layout manager. Later calls only notify it, so the
            // presenter must update the list passed first; if another adapter took the row, this
            // one is attached again with a fresh horizontal layout manager.
            if (parentOuAdapter == null) {
                parentOuAdapter = (ParentOuAdapter) FactoryHolder.adapterPool.create("ParentOuAdapterOld", getContext().getApplicationContext(), organizationList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                parentOuAdapter.setOnItemClickListener(this);
                binding.rvParentou.setLayoutManager(layoutManager);
                binding.rvParentou.setAdapter(parentOuAdapter);
            } else {
                if (binding.rvParentou.getAdapter() != parentOuAdapter) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    binding.rvParentou.setLayoutManager(layoutManager);
                    binding.rvParentou.setAdapter(parentOuAdapter);
                }
                parentOuAdapter.notifyDataSetChanged();
                // After each update the row scrolls to its last entry, index getItemCount() - 1;
                // three entries scroll to index 2.
                binding.rvParentou.smoothScrollToPosition(parentOuAdapter.getItemCount() - 1);

            }

        }

    }

    public boolean locateParentOu() {
        return presenter.locate2ParentOU();
    }

    public OuAndUserAdapter createOuAdapter(List<Map<String, String>> dataList) {
        OuAndUserAdapter adapter = (OuAndUserAdapter) FactoryHolder.adapterPool
                .create("OuAndUserAdapter", getContext().getApplicationContext(), dataList);
        // Each call installs a new vertical layout manager and attaches the new adapter, so
        // building either list's adapter replaces whatever the RecyclerView showed before.
        adapter.setOnItemClickListener(this);
        binding.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvList.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull reloads through the same updateData used for the first load, and the presenter
        // ends the spinner through onRefreshComplete.
        presenter.updateData();
    }
}
