/*
 * Screen that lists the user's chat groups in an expandable list, driven by an IChatGroup
 * presenter built by a factory. onCreate sets up the views, registers with EventBus and starts the
 * presenter, which calls back into showGroupData and refreshView. EventBus messages arrive on the
 * main thread and are routed to presenter methods for deletes, creations, updates, a finished
 * group sync and data refreshes. Pull-to-refresh is enabled only while the list sits at its top,
 * and a nav button opens the IM provider's create-group page through PluginRouter.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.ContactMyChatGroupBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.NbImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactMyChatGroupActivity extends FrmBaseActivity implements AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, IChatGroup.ChatGroupView, OnRefreshListener {
    
    private NewChatGroupExpandableAdapter adapter;
    protected   ContactMyChatGroupBinding binding;
    private     IChatGroup.IPresenter     presenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactMyChatGroupBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter starts only after initView, so its callbacks find the list, refresh layout
        // and status control already wired.
        presenter = createPresenter();
        presenter.start();
    }
    
    
    public IChatGroup.IPresenter createPresenter() {
        return (IChatGroup.IPresenter) FactoryHolder.presenterPool.create("ChatGroupPresenter", pageControl, this);
    }
    
    
    public void initView() {
        setTitle(getString(R.string.contact_my_group));
        ViewBackgroundHelper.applyControlBackground(pageControl);

        binding.listView.setOnChildClickListener(this);
        binding.listView.setOnScrollListener(this);
        // Returning true consumes the header click, so tapping a header never collapses it and
        // sections stay as showGroupData expanded them.
        binding.listView.setOnGroupClickListener((expandableListView, view, groupPosition, id) -> allowGroupClick(expandableListView, view, groupPosition, id));
        showNavButton(1, R.mipmap.nav_btn_search).setOnClickListener(view -> openSearch(view));
        showNavButton(0, R.mipmap.create_my_group).setOnClickListener(view -> openCreateGroup(view));
        
        // Starts disabled; onScroll switches it on only when the list is at its very top.
        binding.refreshLayout.setEnabled(false);
        binding.refreshLayout.setOnRefreshListener(this);
        
        StatusPageControl statusPageControl = new StatusPageControl(pageControl, binding.statusContainer, binding.listView);
        pageControl.setFooterBar(statusPageControl);
    }
    
    private void openSearch(View view) {
        PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withInt("TAG", -1).navigation(getContext());
    }
    
    private void openCreateGroup(View view) {
        // The provider name decides the page request: "qim" and "ccim" match exactly and "rongy"
        // in any case, giving "goCreateGroup"; any other provider gets "goCreateGroupOrRoom" with
        // chattype "2".
        String provider = ImSession.getInstance().getImType();
        Map<String, String> mapNew1 = new HashMap<>(2);
        if ("qim".equals(provider) || "ccim".equals(provider) || "rongy".equalsIgnoreCase(provider)) {
            mapNew1.put("method", "goCreateGroup");
        } else {
            mapNew1.put("method", "goCreateGroupOrRoom");
            mapNew1.put("chattype", "2");
        }
        // The provider name is also the plugin target, so the request goes to whichever IM plugin
        // the session reports.
        PluginRouter.getInstance().dispatch(pageControl.getContext(), provider, "provider", "openNewPage", mapNew1, null);
    }
    
    @Override
    public void showGroupData(List<Map<String, String>> parents, List<List<Map<String, String>>> children) {
        // The first call builds the adapter with the given lists. Later calls only re-attach it if
        // needed and notify, so the adapter keeps the list instances from the first call and new
        // data shows only if it arrives through those same lists.
        if (adapter == null) {
            adapter = (NewChatGroupExpandableAdapter) FactoryHolder.adapterPool.create("NewChatGroupExpandableAdapter", getContext(), parents, children);
            if (binding.listView != null) {
                binding.listView.setAdapter(adapter);
            }
        } else {
            if (binding.listView.getExpandableListAdapter() != adapter) {
                binding.listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        // Every section is expanded again on each update, matching the header clicks that cannot
        // collapse them.
        for (int i = 0; i < parents.size(); i++) {
            binding.listView.expandGroup(i);
        }
        
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // For both delete types the id and type are read from the data map, and a missing value
        // becomes "".
        if (8194 == msg.type || 8195 == msg.type) {
            Map<String, Object> data = msg.data;
            Object dataId = data.get("id");
            String id = dataId == null ? "" : dataId.toString();
            Object dataType = data.get("type");
            String type = dataType != null ? dataType.toString() : "";
            presenter.onDelete(id, type);
        } else if (8197 == msg.type || 8198 == msg.type) {
            // Creation is forwarded only when "info" holds a Map; anything else is ignored.
            if ((msg.data.get("info") instanceof Map) && (msg.data.get("info") instanceof Map)) {
                presenter.onCreateSuccess((Map) msg.data.get("info"));
            }
        } else if (8196 == msg.type) {
            if (msg.data.get("info") instanceof Map) {
                presenter.onUpdate((Map) msg.data.get("info"));
            }
        } else if (8448 == msg.type) {
            Object dataAction = msg.data.get("action");
            // Only this exact action string counts as the finished group sync; other actions of
            // the same type are ignored.
            if ("com.qim.im.getAllGroupsDone".equals(dataAction != null ? dataAction.toString() : "")) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == msg.type) {
            presenter.updateData();
        } else if (NetWorkStateReceiver.NETWORK_CHANGED == msg.type) {
            presenter.updateData();
        }
    }
    
    @Override
    public void refreshView() {
        binding.refreshLayout.finishRefresh();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // Unregistered after the presenter is destroyed, so no later event reaches it.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View v, int groupPosition, int childPosition, long id) {
        presenter.clickItem(groupPosition, childPosition);
        // Returning false leaves the click unconsumed after the presenter has handled it.
        return false;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstChild = view.getChildAt(firstVisibleItem);
        // Refresh is allowed only with item 0 first and its top at 0. At the top the value is
        // true; after scrolling 5 pixels the first row's top is -5 and refresh turns off.
        binding.refreshLayout.setEnabled(firstVisibleItem == 0 && (firstChild == null || firstChild.getTop() == 0));
    }
    
    private NbImageView showNavButton(int which, int resId) {
    
        NbImageView right = getNbViewHolder().rightIcons[which];
        right.setVisibility(View.VISIBLE);
        right.setImageResource(resId);
        return right;
    }
    
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull gives the same reload as the refresh events; the spinner stops when the presenter
        // calls refreshView.
        presenter.updateData();
    }
    
    /**
     * Always true, which is what stops the list from collapsing a section on tap.
     */
    private static boolean allowGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return true;
    }
    
}
