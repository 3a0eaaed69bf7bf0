/*
 * Builds the contacts home tab: a header with a search bar, a title and one optional offline icon,
 * shortcut buttons to the staff, organisation, chat group and own-device pages, and a
 * pull-to-refresh list of recent contacts from MainContactPresenter. In onActivityCreated the
 * presenter is created, then applyHeaderBackground wires the views, then the presenter starts and
 * later answers with onRecentData or showError. Recent contacts are requested again on every
 * onResume and on each pull. EventBus messages set the status bar font and recompute which chat
 * buttons show, from the IM type held in ImSession.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ContactRecentUserAdapter;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.ViewStyleHelper;
import com.quaralia.app.databinding.MainContactBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.presenter.MainContactPresenter;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.baseactivity.control.SearchBarController;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class MainContactFragment extends MainNavigationActivity {
    protected MainContactBinding binding;
    protected SearchBarController searchControl;
    protected MainContactPresenter presenter;

    protected ContactRecentUserAdapter recentAdapter;
    protected String lastDisplayedValue; // 记录上次聊天相关组件显示的值

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = MainContactBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // EventBus throws when a subscriber registers twice, so the check lets this run again
        // without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter = (MainContactPresenter) FactoryHolder.presenterPool.create("MainContactPresenter", pageControl, this);
        // The views must be wired before start(), since the presenter's callbacks use recentList
        // and refreshLayout.
        applyHeaderBackground();
        presenter.start();
    }

    @Override
    public void applyHeaderBackground() {
        super.applyHeaderBackground();

        // The icon at index 0 shows only when the string resource contact_offline equals "1";
        // onNbRight opens MainContactFragment2 for that same index.
        getNbViewHolder().rightIcons[0].setImageResource(R.mipmap.contact_nav_offline);
        getNbViewHolder().rightIcons[0].clearColorFilter();
        String offline = pageControl.getContext().getString(R.string.contact_offline);
        if (!TextUtils.equals(offline, "1")) {
            getNbViewHolder().rightIcons[0].setVisibility(View.GONE);
        } else {
            getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        }
        refreshRecentVisibility();
        initSearch();
        setTitle(getString(R.string.tab_contact));
        bindHeadInfo();
        binding.refreshLayout.setVisibility(View.VISIBLE);
        binding.recentList.setNestedScrollingEnabled(false);
        binding.recentList.setHasFixedSize(true);
        binding.recentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Load-more is off, so the list changes only by pulling, which calls requestRecentContact;
        // that request ends in onRecentData or showError, and both call finishRefresh.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshRequested(refreshLayout));

        bindClickListeners();

        bindDrawerToggle();
    }

    private void onRefreshRequested(RefreshLayout refresh) {
        presenter.requestRecentContact();
    }

    public void initSearch() {
        searchControl = new SearchBarController(pageControl);
        ViewStyleHelper.resetStyle(searchControl);

        // The hint depends on whether an IM type is set, the same test refreshRecentVisibility
        // uses for the chat buttons.
        if (ImSession.getInstance().hasImType()) {
            searchControl.keywordEdit.setHint(getString(R.string.search_contact_hint));
        } else {
            searchControl.keywordEdit.setHint(getString(R.string.search_contact_hint1));
        }
        searchControl.bindClickListener(v -> openSearch(v));
    }

    private void openSearch(View v) {
        // Opens the shared search page with TAG 4 and an empty keyword; fromSearchPage is true
        // only when this page is itself hosted in CommonSearchActivity.
        PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withInt("TAG", 4)
                .withString("search_keyword", "")
                .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                .navigation(getActivity());
    }

    @Override
    public void setTitle(String title) {
        setTitleText(pageControl.getNbBar().getViewHolder().titleView, title);
    }

    private void openStaffContacts(View v) {
        // The staff and organisation buttons differ only in this value: 0 here, 1 in
        // openOuContacts.
        ContactActivity.go(getContext(), 0);
    }

    public void bindClickListeners() {
        binding.staffButton.setOnClickListener(v -> openStaffContacts(v));
        binding.ouButton.setOnClickListener(v -> openOuContacts(v));
        binding.chatGroupButton.setOnClickListener(v -> openChatGroup(v));
        binding.myDeviceButton.setOnClickListener(v -> openMyDevice(v));
    }

    private void openOuContacts(View v) {
        ContactActivity.go(getContext(), 1);
    }

    private void openChatGroup(View v) {
        PageRouter.getsInstance()
                .build("/activity/chatgroup")
                .navigation(getContext());
    }

    private void openMyDevice(View v) {
        presenter.goChatMyDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.requestRecentContact();
    }

    public void onRecentData(List<Map<String, String>> datas) {
        // recentEmptyView is set INVISIBLE, which keeps its space, when the list is empty, and
        // VISIBLE otherwise.
        if (datas.isEmpty()) {
            binding.recentEmptyView.setVisibility(View.INVISIBLE);
        } else {
            binding.recentEmptyView.setVisibility(View.VISIBLE);
        }
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
        }

        // The first call builds the adapter around datas and attaches it in createRecentAdapter.
        // Later calls use datas only for the emptiness check and then notify, so the presenter
        // must update the first list in place.
        if (recentAdapter == null) {
            recentAdapter = createRecentAdapter(datas);
            recentAdapter.setOnItemLongClickListener((RecyclerView.Adapter adapter, View v,
                                                      int position) -> onRecentLongClick(adapter, v, position) );
        } else {
            if (binding.recentList.getAdapter() != recentAdapter) {
                binding.recentList.setAdapter(recentAdapter);
            }
            recentAdapter.notifyDataSetChanged();
        }
    }

    private void onRecentLongClick(RecyclerView.Adapter adapter, View v, int position) {
        // A long click that arrives while the activity is finishing is dropped rather than passed
        // to the presenter.
        if (getActivity().isFinishing()) {
            return;
        }
        presenter.longClickRecentContact(position);
    }

    public ContactRecentUserAdapter createRecentAdapter(List<Map<String, String>> dataList) {
        ContactRecentUserAdapter adapter = (ContactRecentUserAdapter) FactoryHolder.adapterPool
                .create("ContactRecentUserAdapter", getContext(), dataList);
        adapter.setOnItemClickListener((RecyclerView.Adapter parent, View view,
                                        int position) -> onRecentClick(parent, view, position)
		);
        // The adapter is attached here, with the layout manager already set in
        // applyHeaderBackground, so the first branch of onRecentData needs no setAdapter.
        binding.recentList.setAdapter(adapter);
        return adapter;
    }

    private void onRecentClick(RecyclerView.Adapter parent, View view, int position) {
        presenter.clickRecentContact(position);
    }


    public void showError(String message) {
        // Ends a pending pull refresh so the spinner stops after a failed request too.
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
        }
        toast(message);
    }

    @Override
    public void onNbRight(View v, int i) {
        super.onNbRight(v, i);
        if (i == 0) {
            FrmFragmentActivity.go(pageControl.getActivity(), MainContactFragment2.class);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        super.onReceiveMsg(eventMessage);
        if (4097 == eventMessage.type) {
            // Only messages whose "android" value names this page's route apply. bartxtcolor is
            // parsed with 0 as the default, and any nonzero result gives a dark status bar font
            // while 0 passes false.
            if (eventMessage.data != null && TextUtils.equals(String.valueOf(eventMessage.data.get("android")), "/fragment/maincontact")) {
                int bartxtcolor = StringUtil.toIntWithDefault(eventMessage.data.get("bartxtcolor"), 0);
                pageControl.setStatusBarFontDark(bartxtcolor != 0);
            }
        } else if (24577 == eventMessage.type) {
            // Re-reads the IM type, which may have changed since the header was built.
            refreshRecentVisibility();
        }
    }

    public void refreshRecentVisibility() {
        // lastDisplayedValue caches the IM type last applied, so a repeat of the same type does no
        // view work. It starts null, so the first nonempty type is always applied, and an empty
        // type hides both buttons and resets the cache so the next nonempty type is applied again.
        String imType = ImSession.getInstance().getImType();
        if (TextUtils.isEmpty(imType)) {
            binding.chatGroupButton.setVisibility(View.GONE);
            binding.myDeviceButton.setVisibility(View.GONE);
            lastDisplayedValue = "";
        } else if (!TextUtils.equals(lastDisplayedValue, imType)) {
            lastDisplayedValue = imType;
            if (ImSession.getInstance().hasImType()) {
                binding.chatGroupButton.setVisibility(View.VISIBLE);
                binding.myDeviceButton.setVisibility(View.VISIBLE);
            } else {
                binding.chatGroupButton.setVisibility(View.GONE);
                binding.myDeviceButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released here rather than in onDestroyView, so it outlives view
        // recreation, and pageControl is cleared after it.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
