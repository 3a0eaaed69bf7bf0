/*
 * Shows one tab of chat groups, chosen by groupPosition, from a presenter owned by the hosting
 * ChatGroupActivity, so each tab reads the same presenter's member list and picks its own slot by
 * index. When the activity is created, the page inflates its view, registers for EventBus messages
 * and starts the presenter. After that it reacts only to events: type 8888 builds or refreshes the
 * list and its empty-state message, and type 8889 ends the pull-to-refresh spinner.
 * Pull-to-refresh and item clicks go straight back to the presenter, carrying the tab index.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupListAdapter;
import com.quaralia.app.databinding.ContactGroupListBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupListFragment extends BaseActivity implements AdapterListeners.OnItemClickListener {
    protected ContactGroupListBinding binding;
    protected StatusPageControl stateControl;
    protected ChatGroupListAdapter adapter;
    protected IChatGroup.IPresenter presenter;
    protected int groupPosition;//0 我创建的   1 我加入的

    public static ChatGroupListFragment newInstance(int groupPosition) {

        // The route carries the tab under "groupPosition"; initView reads the same key back, and
        // with no arguments the tab stays at 0.
        return (ChatGroupListFragment) PageRouter.getsInstance()
                .build("/fragment/chatgrouplist")
                .withInt("groupPosition", groupPosition).navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ContactGroupListBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // stateControl and groupPosition (set in initView) must be ready before presenter.start(),
        // because under ThreadMode.MAIN an event posted on the main thread is delivered at once,
        // and onReceiveMsg uses both.
        stateControl = new StatusPageControl(pageControl, binding.flStatus, binding.rl);
        pageControl.setFooterBar(stateControl);

        initView();

        presenter = getPresenter();

        if (presenter != null) presenter.start();
    }

    public IChatGroup.IPresenter getPresenter() {
        // Null for any other host activity; onReceiveMsg then ignores every event.
        if(getActivity() instanceof ChatGroupActivity) return ((ChatGroupActivity) getActivity()).getPresenter();
        else return null;
    }

    public void initView() {
        pageControl.getNbBar().hide();
        if (getArguments() != null) {
            groupPosition = getArguments().getInt("groupPosition");
        }
        binding.customRefreshLayout.setOnRefreshListener(layout -> refreshData(layout));
    }

    private void refreshData(RefreshLayout refresh) {
        presenter.updateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {

        if(presenter == null) return;

        if (eventMessage.type == 8888) {
            // A null or empty slot for this tab shows that tab's empty message, while a
            // groupPosition other than 0 or 1 leaves the status unchanged in that case.
            if (presenter.getMemberList().get(groupPosition) == null || presenter.getMemberList().get(groupPosition).size() == 0) {

                if (groupPosition == 0) {
                    stateControl.showErrorMessage(R.mipmap.img_person_none_bg, getContext().getString(R.string.org_im_nogroups_manage));
                } else if (groupPosition == 1) {
                    stateControl.showErrorMessage(R.mipmap.img_person_none_bg, getContext().getString(R.string.org_im_nogroups_join));
                }
            } else {
                stateControl.hideStatus();
            }
            // The adapter is built once per view around the list object for this tab, and later events only
            // notify it. The presenter must therefore refill that same list in place.
            if (adapter == null) {
                adapter = (ChatGroupListAdapter) FactoryHolder.adapterPool.create("ChatGroupListAdapter", getContext(), groupPosition, presenter.getMemberList().get(groupPosition));
                binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.rl.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        // Stops the spinner that the pull gesture started; the presenter signals the end of a
        // refresh with this separate event type rather than with 8888.
        if (eventMessage.type == 8889 && binding.customRefreshLayout != null) {
            binding.customRefreshLayout.finishRefresh();
        }

    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The tab index goes with the row position so the presenter can find the row in the member
        // list for this tab.
        presenter.clickItem(groupPosition, position);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here, paired with the register in onActivityCreated, and clearing the
        // adapter mean a recreated view registers again and builds a fresh adapter bound to the
        // new RecyclerView, instead of notifying one attached to the discarded view.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        adapter = null;
    }
}
