/*
 * Builds its views in onViewCreated, gets its presenter from the factory pool, subscribes to the
 * event bus and starts the presenter, which answers through showMessages. Taps, long presses, the
 * nav button and the refresh gestures all go straight to the presenter, with rows identified by
 * adapter position. onResume asks the presenter for an update on each resume. onDestroyView
 * unsubscribes and then destroys the presenter.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;

/**
 * The history of one message type ("typeid", "typename"; "type" 1: the unread ones only), pulled
 * down to reload and up for the next page; a row opens its message, a long press deletes it or
 * marks it read. Opened on its own it has the nav bar with the settings button; inside
 * MessageHistoryActivity's pager ("pageStyle" -1) it has none. Event 16640 (a change to the type's
 * messages) shows the list again, reloaded when it says "init".
 */
public class MessageHistoryFragment extends BaseFragment implements IMessageHistory.IMessageHistoryView,
        AdapterListeners.OnItemClickListener, AdapterListeners.OnItemLongClickListener {

    protected IMessageHistory.IPresenter presenter;
    protected MessageHistoryAdapter adapter;
    protected CustomRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    /**
     * Sets pageStyle to -1, the pager form, so the page shows no settings button.
     */
    public static MessageHistoryFragment newInstance(int type, String typeName, String typeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("typename", typeName);
        bundle.putString("typeid", typeId);
        bundle.putInt("pageStyle", -1);
        MessageHistoryFragment fragment = new MessageHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setLayout(R.layout.wpl_messagehistory_fragment);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments count as the stand-alone form and show the settings button.
        if (getArguments() == null || getArguments().getInt("pageStyle", 0) != -1) {
            getNbViewHolder().rightIcons[0].setImageResource(R.mipmap.img_setting_nav_btn);
            getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        }
        refreshLayout = findViewById(R.id.srl_message);
        recyclerView = findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The lambdas read the presenter field only when a gesture happens, so creating the
        // presenter two lines later is still in time.
        refreshLayout.setOnRefreshListener(layout -> presenter.swipeRefresh());
        refreshLayout.setOnLoadMoreListener(layout -> presenter.getMoreMsgList());
        presenter = (IMessageHistory.IPresenter) FactoryHolder.presenterPool.create("MessageHistory2Presenter", pageControl, this);
        // Registered before start, so an event posted during start reaches onEvent.
        EventBus.getDefault().register(this);
        presenter.start();
    }

    @Override
    public void showMessages(boolean isRefresh, boolean needUpdate, List<Map<String, Object>> modules, int pageIndex) {
        // Both indicators are stopped, whichever gesture caused the load; needUpdate decides
        // whether pulling up for more stays possible.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(needUpdate);
        // The adapter is made once, from the first modules list. Later calls only notify it, so
        // new rows show only if the presenter changes that same list instance.
        if (adapter == null) {
            // A missing argument gives type 0 for the adapter.
            int type = getArguments() != null ? getArguments().getInt("type", 0) : 0;
            adapter = (MessageHistoryAdapter) FactoryHolder.adapterPool.create("MessageHistoryAdapter", getContext(), modules, type);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // An empty list puts the no-data status over the page; any rows hide it again.
        if (modules.isEmpty()) {
            pageControl.getStatusPage().showErrorMessage(R.mipmap.img_server_wrong_bg, getString(R.string.wpl_status_no_data));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        presenter.onMsgItemClick(position);
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        presenter.onMsgItemLongClick(position);
    }

    @Override
    public void onNbRight(View view, int index) {
        // Only the first right icon, the settings button, is acted on.
        if (index == 0) {
            presenter.onClickNbRight();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after start.
        presenter.updateMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Other event types are ignored. Only the presence of the key "init" counts, not its
        // value: with it, the list goes back to page 1 and is reloaded; without it,
        // refreshView(true) is called.
        if (event.type == 16640) {
            if (event.data != null && event.data.containsKey("init")) {
                presenter.setPageIndex(1);
                presenter.updateList();
            } else {
                presenter.refreshView(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribed before the presenter is destroyed, so no event reaches a destroyed
        // presenter.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        super.onDestroyView();
    }
}
