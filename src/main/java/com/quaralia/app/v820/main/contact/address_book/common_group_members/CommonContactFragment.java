/*
 * Shows the frequently used contacts page as a paged list with pull-to-refresh. onActivityCreated
 * inflates the layout, builds the adapter over the shared contacts list, creates the presenter and
 * loads page 0. The presenter later calls showContacts and finishLoading with the result. A
 * refresh or an EventBus message of type 3131 restarts from page 0, while load-more advances
 * pageIndex and appends the new page. Row taps open the contact detail, dial the number, or start
 * a chat through the IM plugin. onDestroy detaches the presenter so that late replies do not reach
 * this page.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.CommonContactBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.FrmFunDelegatorUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 常用联系人页面
 */

public class CommonContactFragment extends BaseActivity {

    /**
     * Created in initViews, and it must exist before reloadContacts runs, because that method
     * calls notifyDataSetChanged.
     */
    private CommonContactAdapter adapter;
    /**
     * 布局控件
     */
    protected CommonContactBinding binding;
    /**
     * 每页请求的联系人最大数量
     */
    public final int pageSize = 10;
    /**
     * 常用联系人数据源
     */
    public final List<UsualFixBean> contacts = new ArrayList<>();
    /**
     * 当前请求的Presenter
     */
    private CommonContactPresenter presenter;
    /**
     * 当前请求的页数
     */
    private int pageIndex = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard avoids registering twice if this callback runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        binding = CommonContactBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The order matters: initViews creates the adapter, the presenter comes next, and
        // reloadContacts needs both.
        initViews();
        presenter = createPresenter();
        reloadContacts();
    }

    public CommonContactPresenter createPresenter() {
        // The presenter is built by name from the factory pool, and this page and pageControl are
        // passed to it.
        return (CommonContactPresenter) FactoryHolder.presenterPool.create("CommonContactPresenter", this, pageControl);
    }

    /**
     * 加载常用联系人数据
     */
    public void reloadContacts() {
        // Resets the page and empties the list before requesting, so the old rows disappear at
        // once. For example, the first request sends paging "0" and "10".
        pageIndex = 0;
        contacts.clear();
        adapter.notifyDataSetChanged();
        presenter.setPaging(pageIndex + "", pageSize + "");
        presenter.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Only event type 3131 triggers a reload, and every other type is ignored.
        if (3131 == eventMessage.type) {
            reloadContacts();
        }
    }

    public void initViews() {
        pageControl.getNbController().hide();

        ViewBackgroundHelper.applyControlBackground(pageControl);

        pageControl.setFooterBar(new StatusPageControl(pageControl, binding.statusContainer, binding.recyclerView));

        adapter = (CommonContactAdapter) FactoryHolder.adapterPool.create("CommonContactAdapter", pageControl.getContext(), contacts);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        binding.recyclerView.setAdapter(adapter);

        //刷新相关设置
        binding.refreshLayout.setEnableRefresh(true);
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshContacts(refreshLayout));
        // Load-more starts disabled, and showContacts turns it on after a page with data arrives.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMoreContacts(refreshLayout));

        //设置点击事件
        binding.myGroupEntry.setOnClickListener(view -> openMyGroups(view));
        adapter.setOnContainerClickListener((parent, view, position) -> openContactDetail(parent, view, position));
        adapter.setOnCallClickListener((parent, view, position) -> callContact(parent, view, position));
        adapter.setOnActionClickListener((parent, view, position) -> openChat(parent, view, position));
    }

    private void onRefreshContacts(RefreshLayout refreshLayout) {
        reloadContacts();
    }

    private void onLoadMoreContacts(RefreshLayout refreshLayout) {
        // Advances the page before the request, so showContacts sees pageIndex > 0 and treats an
        // empty reply as "no more data" rather than as an empty list.
        pageIndex += 1;
        presenter.setPaging(pageIndex + "", pageSize + "");
        presenter.start();
    }

    private static void openMyGroups(View view) {
        PageRouter.getsInstance().build("/activity/contactMyGroupActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation();
    }

    private void openContactDetail(RecyclerView.Adapter parent, View view, int position) {
        // A stale position that no longer fits the list is ignored.
        if (contacts.size() - 1 >= position) {
            UsualFixBean member = contacts.get(position);
            if (member != null) {
                PageRouter.getsInstance()
                        .build("/activity/contactPeopleDetailActivity")
                        .withString("userguid", member.getUserguid())
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation();
            }
        }
    }

    private void callContact(RecyclerView.Adapter parent, View view, int position) {
        if (contacts.size() - 1 < position) {
            return;
        }
        UsualFixBean contact = contacts.get(position);

        String mobile = contact.getMobile();
        // A number masked with "*" produces a toast instead of a dial.
        if (mobile.contains("*")) {
            toast(getString(R.string.personal_phone));
            return;
        }

        FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(pageControl.getContext(), mobile);
    }

    private void openChat(RecyclerView.Adapter parent, View view, int position) {
        // The adapter shows the chat icon only when this plugin name is non-empty.
        String pluginName = ImSession.getInstance().getImType();
        if (contacts.size() - 1 < position) {
            return;
        }
        UsualFixBean scomUserInfo = contacts.get(position);
        if (scomUserInfo != null) {
            Map<String, String> params = new HashMap<>(4);
            // Asks the IM plugin to open a chat, passing the contact's sequenceid, its display
            // name and usertype "1".
            params.put("method", "goChatting");
            params.put("sequenceid", scomUserInfo.getSequenceid());
            params.put("name", scomUserInfo.getDisplayname());
            params.put("usertype", "1");
            PluginRouter.getInstance().dispatch(getContext(), pluginName, "provider", "openNewPage", params, new ResponseCallback() {
                @Override
                public void onFailure(int errorcode, String errormsg, com.google.gson.JsonObject element) {
                    // On failure the plugin's error message is shown as a toast, and on success
                    // nothing further is done.
                    toast(errormsg);
                }

                @Override
                public void onResponse(Object o) {
                    handleResponse((JsonObject) o);
                }

                public void handleResponse(com.google.gson.JsonObject result) {
                }

            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            // its answers find no page (the presenter checks its view)
            presenter.view = null;
            presenter = null;
        }
    }

    public void showContacts(List<UsualFixBean> beans) {
        // Handles the possible outcomes. A null list (the request failed) or an empty first page
        // shows the empty status and disables load-more. An empty later page shows a "no more
        // data" toast. A page of 7 when pageSize is 10 is appended with setNoMoreData(true), while
        // a full page of 10 keeps load-more open.
        if (beans == null || (pageIndex == 0 && beans.isEmpty())) {
            // 第一次进来无数据
            pageControl.getSearchController().showStatus(R.mipmap.load_icon_zwlxr, pageControl.getContext().getString(R.string.contact_empty));
            binding.refreshLayout.setEnableLoadMore(false);
            return;
            // 判断是否有数据
        } else if (pageIndex > 0 && beans.size() == 0) {
            toast(getString(R.string.contact_no_more_data));
            binding.refreshLayout.setEnableLoadMore(false);
            return; // 数据加载完成，或者无数据
        }
        binding.refreshLayout.setEnableLoadMore(true);
        binding.refreshLayout.setNoMoreData(beans.size() < pageSize);// 数据加载完成
        pageControl.getSearchController().hide();

        contacts.addAll(beans);
        adapter.notifyDataSetChanged();
    }

    public void finishLoading() {
        // Called after both success and failure, and it stops whichever refresh or load-more
        // indicator is running.
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
        }
    }
}
