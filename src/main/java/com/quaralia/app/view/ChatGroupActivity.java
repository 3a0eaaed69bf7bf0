/*
 * Shows the user's chat groups on a two-tab pager, with a search bar that opens a group search
 * page and, when group chat is enabled, a bar button that opens group creation. onCreate registers
 * with EventBus, builds the bar, search and tabs, and only then obtains the presenter from the
 * factory pool. Events arrive on the main thread and are routed by code to presenter calls for
 * delete, create, update, load-complete and reload. The presenter calls back showGroupData and
 * refreshView, which this activity re-posts as its own EventBus signals with empty payloads. The
 * subscription is dropped in onDestroy.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.ViewStyleHelper;
import com.quaralia.app.databinding.ChatGroupTabsBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.SearchBarController;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.ui.widget.NbImageView;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupActivity extends FrmBaseActivity implements IChatGroup.ChatGroupView {


    /**
     * Returns the presenter field as is, which stays null until initPresenter runs as the last
     * step of onCreate.
     */
    public IChatGroup.IPresenter getPresenter() {
        return presenter;
    }

    /**
     * Filled by initTabs; its length sets how many list fragments are made and the pager's
     * offscreen limit.
     */
    protected String [] tabTitles;
    protected IChatGroup.IPresenter presenter;
    protected ChatGroupTabsBinding binding;
    protected ChatGroupPagerAdapter pagerAdapter;

    /**
     * Holds one ChatGroupListFragment per tab, in tab order, and is handed to the pager adapter.
     */
    public List<Fragment> fragments = new ArrayList<>();
    protected SearchBarController searchControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The guard avoids a second register call, which EventBus rejects with an exception for a
        // subscriber already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        binding = ChatGroupTabsBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(R.string.contact_my_group);
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        // The presenter is built by name from the shared pool with the page control and this view;
        // the cast assumes the pool maps that name to an IChatGroup.IPresenter.
        presenter = (IChatGroup.IPresenter) FactoryHolder.presenterPool.create("ChatGroupPresenter", pageControl, this);
    }


    public void initViews() {

        ViewBackgroundHelper.applyControlBackground(pageControl);

        pageControl.getNbBar().hideDivider();


        initNavButton();

        searchControl = new SearchBarController(pageControl);
        // The search background gets a 20 dp margin on both the start and end sides.
        LinearLayout searchBg = searchControl.searchLayout.findViewById(com.quaralia.app.R.id.llSearch);
        ViewLayoutKt.setMarginDp(searchBg, 20, Gravity.START);
        ViewLayoutKt.setMarginDp(searchBg, 20, Gravity.END);

        ViewStyleHelper.resetStyle(searchControl);

        int bgColor = ContextCompat.getColor(AppContext.getApplication(), com.quaralia.app.R.color.main_fragment_grey_background);
        ViewStyleHelper.setBarColors(searchControl, bgColor, -1);

        searchControl.keywordEdit.setHint(getString(R.string.search_group_hint));

        // Tapping the bar opens a separate search page instead of searching in place.
        searchControl.bindClickListener(view -> openGroupSearch(view));

        initTabs();
    }

    private void openGroupSearch(View view) {

        // The params tell the plugin to run "goSearch" with type "1"; the call targets the
        // provider of the current IM type from the session, and the null callback means no result
        // is handled here.
        Map<String, String> params = new HashMap<>();
        params.put("method","goSearch");
        params.put("type","1");
        PluginRouter.getInstance().invoke(getContext(), ImSession.getInstance().getImType(), "provider", "openNewPage", params, null);

    }

    public void initNavButton() {
        // When group chat is off, the first right icon is left untouched.
        if (ImSession.getInstance().isGroupChatEnabled()) {
            // Assumes the first right-side icon of the bar is an NbImageView.
            NbImageView btn0 = (NbImageView) pageControl.getNbBar().getViewHolder().rightIcons[0];

            // Glide loads the local mipmap as a bitmap and crops it to a circle before setting it
            // on the button.
            Glide.with(this).asBitmap()
                    .apply(RequestOptions.circleCropTransform())
                    .load(Integer.valueOf(R.mipmap.contacts_nav_btn_newgroup)).into(btn0);
            // Clearing the filter keeps the bar's tint from recoloring the loaded image.
            btn0.clearColorFilter();
            btn0.setOnClickListener(view -> {

                openCreateGroup(view);
            });

            btn0.setVisibility(View.VISIBLE);
        }
    }

    private void openCreateGroup(View view) {
        PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation();
    }


    public void initTabs() {
        // Array order is tab order: index 0 is the first tab and also the index passed to the
        // first list fragment.
        tabTitles = new String[] {
                getString(R.string.org_group_my),
                getString(R.string.org_group_joined)};

        // Text goes grey when normal and dark when selected, skin tinting is off, and each tab's
        // icon is a 20 dp by 2 dp drawable placed under the text at the bottom center.
        binding.tabSegment.updateParentTabBuilder(builder -> builder.setColor(ContextCompat.getColor(getContext(), com.quaralia.app.R.color.message_tag_type_grey_text),
                ContextCompat.getColor(getContext(), R.color.login_black_2E3033))
                .skinChangeNormalWithTintColor(false).skinChangeSelectedWithTintColor(false)
                .setNormalIconSizeInfo(DensityUtil.dp2px(20.0F), DensityUtil.dp2px(2.0F)).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Each tab swaps between a grey line and a highlighted line, so the icon drawable works as
        // the selected-tab underline.
        QMUITab tab = binding.tabSegment.tabBuilder()
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), com.quaralia.app.R.mipmap.contacts_segment_bg_line))
                .setText(tabTitles[0])
                .setDynamicChangeIconColor(false).build(getContext());
        QMUITab tab2 = binding.tabSegment.tabBuilder()
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), com.quaralia.app.R.mipmap.contacts_segment_bg_line))
                .setText(tabTitles[1])
                .setDynamicChangeIconColor(false).build(getContext());

        // Placing the icon at the bottom puts the line drawable under the title.
        tab.setIconPosition(QMUITab.ICON_POSITION_BOTTOM);
        tab2.setIconPosition(QMUITab.ICON_POSITION_BOTTOM);

        // 20 dp of horizontal padding is set on the whole segment.
        int space = DensityUtil.dp2px(20.0F);
        binding.tabSegment.addTab(tab);
        binding.tabSegment.setPadding(space, 0, space, 0);
        binding.tabSegment.addTab(tab2);

        // Fragment i gets index i, so with two titles fragment 0 backs the first tab and fragment
        // 1 the second.
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(ChatGroupListFragment.newInstance(i));
        }
        // With two tabs the limit is 1, so the page that is not shown stays alive while the user
        // switches.
        binding.viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        // The adapter is made by name from the pool; the cast assumes that name maps to a
        // ChatGroupPagerAdapter.
        pagerAdapter = (ChatGroupPagerAdapter) FactoryHolder.adapterPool.create("ChatGroupPagerAdapter", getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0);

        // The built-in indicator is removed because the bottom line drawables already mark the
        // selected tab.
        binding.tabSegment.setIndicator(null);
        binding.tabSegment.setMode(QMUIBasicTabSegment.MODE_SCROLLABLE);
        binding.tabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Selecting a tab, or tapping it again, clears its badge count or red dot.
                binding.tabSegment.getTab(index).clearSignCountOrRedPoint();
            }

            @Override
            public void onTabUnselected(

                    int index) {

            }

            @Override
            public void onTabReselected(int index) {
                binding.tabSegment.getTab(index).clearSignCountOrRedPoint();
            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
        // Passing false keeps the two hand-built tabs instead of making tabs from the adapter's
        // page titles.
        binding.tabSegment.setupWithViewPager(binding.viewPager, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // Codes 8194 and 8195 both delete; "id" must be present since toString is called on it,
        // while a missing "type" becomes an empty string.
        if (8194 == message.code || 8195 == message.code) {
            String id = message.data.get("id").toString();
            String type = (message.data.containsKey("type") ? message.data.get("type").toString() : "");
            presenter.onDelete(id, type);
        } else if (8197 == message.code || 8198 == message.code) {
            // The instanceof check skips the event when "info" is missing or not a map; the cast
            // to a map of strings is unchecked.
            if (message.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) message.data.get("info"));
            }
        } else if (8196 == message.code) {
            if (message.data.get("info") instanceof Map) {
                presenter.onUpdate((Map<String, String>) message.data.get("info"));
            }
        } else if (8448 == message.code) {
            // A missing action becomes an empty string, so only the exact
            // "com.qim.im.getAllGroupsDone" action reports loading as done.
            String action = message.data.get("action") != null ? message.data.get("action").toString() : "";
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == message.code) {
            // Code 3002 and a network state change both trigger the same reload.
            presenter.updateData();
        } else if (NetWorkStateReceiver.NETWORK_CHANGED == message.code) {

            presenter.updateData();
        }
    }

    @Override
    public void showGroupData(List<Map<String, String>> groupItems, List<List<Map<String, String>>> groupChilds) {
        // Neither argument is forwarded; code 8888 goes out with an empty map as a bare signal.
        HashMap<String, Object> map = new HashMap<>();

        EventMessage message = new EventMessage(8888,map);
        EventBus.getDefault().post(message );
    }


    @Override
    public void refreshView() {
        //刷新界面
        HashMap<String, Object> map = new HashMap<>();
        // Posts code 8889 with an empty map; the payload carries nothing.
        EventMessage message = new EventMessage(8889,map);
        EventBus.getDefault().post(message );
    }
}
