/*
 * Runs the offline contact screen: a ViewPager of pages with a header row of text tabs and a
 * sliding indicator that follows the selected page. initView builds the two base pages and wires
 * tab taps and page changes. If no last sync time is stored, it offers a sync. The search and sync
 * buttons in the nav bar route through onNbRight. A finished sync is posted on EventBus so the
 * pages reload. Another EventBus message makes refreshTabs append IM-specific pages to the shared
 * fragments list, after which the adapter is notified and the indicator is placed again. So
 * refreshTabs must run before notifyDataSetChanged and moveIndicator.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.MainContactBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own tab click listener and page change listener, so tab taps and swipes both end in
 * moveIndicator through onPageSelected.
 */
public class MainContactFragment2 extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Set in onActivityCreated and null before it, so initView and onReceiveMsg depend on that
     * call having run.
     */
    protected MainContactBinding binding;
    /**
     * Page list handed to the pager adapter. Positions 0 and 1 are the two offline contact pages,
     * and refreshTabs appends the group page and then the device page after them.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Width in px of one tab, used as the indicator's step. It is screen width divided by page
     * count, e.g. 1080 / 2 = 540 after initView.
     */
    public int tabWidth;
    public MainContactPagerAdapter pagerAdapter;
    /**
     * IM type the current extra tabs were built for. Null means none were built yet, so the next
     * refreshTabs with any non-null type rebuilds.
     */
    private String lastMode;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = MainContactBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The isRegistered guard keeps a repeated onActivityCreated from registering twice, which
        // EventBus refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after binding is set, since initView reads it throughout.
        initView();
    }

    public void initView() {
        findViewById(R.id.tv_recent).setVisibility(View.GONE);
        binding.llTab.setVisibility(View.VISIBLE);
        binding.tabIndicator.setVisibility(View.VISIBLE);
        binding.viewPager.setVisibility(View.VISIBLE);
        setTitle(getString(R.string.offline_contact_title));
        // Icon slot 0 is search and slot 1 is sync, the same indexes onNbRight handles as dex.
        getNbViewHolder().rightIcons[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        getNbViewHolder().rightIcons[1].setImageResource(R.mipmap.img_sync_nav_btn);
        getNbViewHolder().rightIcons[1].setVisibility(View.VISIBLE);
        // A view made again starts, as the first did, from the two pages and no IM tabs.
        fragments.clear();
        lastMode = null;
        fragments.add(OfflineContactFragment.newInstance(0));
        fragments.add(OfflineContactFragment.newInstance(1));
        binding.llTab.setWeightSum(2);
        // Two pages, so each tab is half the screen, e.g. 1080 / 2 = 540 px.
        tabWidth = DeviceUtil.getScreenWidth(getContext()) / 2;
        binding.tvFirstTab.setTag(0);
        binding.tvSecondTab.setTag(1);
        binding.tvFirstTab.setOnClickListener(this);
        binding.tvSecondTab.setOnClickListener(this);
        binding.viewPager.addOnPageChangeListener(this);
        // A limit of size - 1 keeps every other page attached, which is 1 for the two base pages.
        binding.viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // The adapter comes from a factory pool by name and is cast. It receives the activity's
        // fragment manager and the fragments list itself.
        pagerAdapter = (MainContactPagerAdapter) FactoryHolder.adapterPool.create("MainContactPagerAdapter", getActivity().getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0, false);
        // An empty or absent key_lastSynTime triggers the sync prompt. Confirming syncs, and
        // declining finishes the host activity.
        if (TextUtils.isEmpty(ConfigStorage.INSTANCE.getString("key_lastSynTime"))) {
            DialogUtils.showConfirm(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.offline_org_syn_now), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    syncOrganization();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pageControl.getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an Integer switch pages, which in initView means the first two
        // tabs. The page change then moves the indicator through onPageSelected.
        if (v.getTag() instanceof Integer) {
            int index = (int) (v.getTag());
            binding.viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onNbRight(View v, int dex) {
        if (dex == 0) {// 搜索按钮
            // Opens the search route with a slide transition, passing whether the current context
            // is a CommonSearchActivity and a TAG of 1.
            PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity).withInt("TAG", 1).navigation();
        } else if (dex == 1) {// 同步按钮
            syncOrganization();
        }
    }

    /**
     * Requests a full organization sync ("issynall" = "1") through the plugin router. The loading
     * dialog is hidden on both success and failure, unless the page has been left.
     */
    public void syncOrganization() {
        showLoading(getString(R.string.org_issyning));
        Map<String, String> map = new HashMap<>();
        map.put("method", "synOrganization");
        map.put("issynall", "1");
        // The callback can arrive after onDestroyView, so each branch checks pageControl before
        // touching the UI.
        PluginRouter.getInstance().dispatch(pageControl.getContext(), "contact.provider.serverOperation", map, new ResponseCallback() {

            @Override
            public void onResponse(Object json) {
                onSyncSuccess((JsonObject) json);
            }

            public void onSyncSuccess(JsonObject json) {
                // A page left during the sync has no pageControl (onDestroyView cleared it), so
                // nothing is hidden or told.
                if (pageControl == null) {
                    return;
                }
                hideLoading();
                // The success text is read through pageControl's activity, which the null check
                // above guarantees exists.
                toast(pageControl.getActivity().getString(R.string.org_syn_success));
                // tells the offline contact tabs to reload
                EventBus.getDefault().post(new EventMessage(16641));
            }

            @Override
            public void onFailure(int code, String message, JsonObject ext) {
                if (pageControl == null) {
                    return;
                }
                hideLoading();
                // A non-empty server message is shown as is. A null or empty one falls back to the
                // generic org_syn_fail text.
                toast(TextUtils.isEmpty(message) ? pageControl.getActivity().getString(R.string.org_syn_fail) : message);
            }
        });
    }

    /**
     * Rebuilds the extra tabs only when the IM type differs from the last one seen. The first call
     * always rebuilds unless the IM type is null. pageSize is 4 for qim, ccim and rongy, 3 for
     * fastmsg, and 2 otherwise. If the type is unchanged it stays fragments.size().
     */
    public void refreshTabs() {
        int pageSize = fragments.size();
        String imType = ImSession.getInstance().getImType();
        if (!TextUtils.equals(lastMode, imType)) {
            lastMode = imType;
            // The two pages of initView are always kept, and everything after them is dropped before
            // the mode-specific tabs are appended.
            if (pageSize > 2) {
                fragments.removeAll(fragments.subList(2, fragments.size()));
            }
            // Example: going from fastmsg (3 pages) to qim trims back to the 2 base pages, then
            // appends group and device, giving 4.
            if (TextUtils.equals(lastMode, "qim") || TextUtils.equals(lastMode, "ccim") || TextUtils.equals(lastMode, "rongy")) {
                pageSize = 4;
                binding.tvDeviceTab.setVisibility(View.VISIBLE);
                binding.tvGroupTab.setVisibility(View.VISIBLE);
                fragments.add(OfflineChatGroupFragment.newInstance());
                fragments.add(ChatDeviceFragment.openChatDevice());
            } else if (TextUtils.equals(lastMode, "fastmsg")) {
                pageSize = 3;
                binding.tvDeviceTab.setVisibility(View.GONE);
                binding.tvGroupTab.setVisibility(View.VISIBLE);
                fragments.add(OfflineChatGroupFragment.newInstance());
            } else {
                // Any other type, including a change to null, leaves only the two base pages and
                // hides both extra tabs.
                pageSize = 2;
                binding.tvDeviceTab.setVisibility(View.GONE);
                binding.tvGroupTab.setVisibility(View.GONE);
            }
        }
        // The weight sum and indicator width are recomputed on every call. For example, 1080px / 4
        // gives 270px per tab.
        binding.llTab.setWeightSum(pageSize);
        tabWidth = DeviceUtil.getScreenWidth(getContext()) / pageSize;
    }

    /**
     * Slides the indicator to index * tabWidth over 200 ms, e.g. index 2 with tabWidth 270 gives
     * translationX 540, then recolours the tabs. tabWidth must already match the current page
     * count, which is why onReceiveMsg calls refreshTabs first.
     */
    public void moveIndicator(int index) {
        // Tabs are disabled while the slide runs, so a tap cannot start another move midway.
        ViewPropertyAnimator.animate(binding.tabIndicator).setDuration(200).translationX(tabWidth * index).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                binding.tvFirstTab.setEnabled(false);
                binding.tvSecondTab.setEnabled(false);
                binding.tvThirdTab.setEnabled(false);
                binding.tvGroupTab.setEnabled(false);
                binding.tvThirdTab.setEnabled(false);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                binding.tvFirstTab.setEnabled(true);
                binding.tvSecondTab.setEnabled(true);
                binding.tvThirdTab.setEnabled(true);
                binding.tvGroupTab.setEnabled(true);
                binding.tvThirdTab.setEnabled(true);


            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancel re-enables as end does. Otherwise an interrupted slide would leave the
                // tabs unclickable.
                binding.tvFirstTab.setEnabled(true);
                binding.tvSecondTab.setEnabled(true);
                binding.tvThirdTab.setEnabled(true);
                binding.tvGroupTab.setEnabled(true);
                binding.tvThirdTab.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Every tab is reset to grey before the selected one is turned blue. An index above 3
        // leaves all tabs grey.
        int defaultColor = ContextCompat.getColor(pageControl.getContext(), R.color.text_grey);
        int selectedColor = ContextCompat.getColor(pageControl.getContext(), R.color.text_blue);
        binding.tvFirstTab.setTextColor(defaultColor);
        binding.tvSecondTab.setTextColor(defaultColor);
        binding.tvThirdTab.setTextColor(defaultColor);
        binding.tvGroupTab.setTextColor(defaultColor);
        binding.tvDeviceTab.setTextColor(defaultColor);


        // Index order is first, second, group, then device. This matches the order
        // fragments are appended in refreshTabs.
        switch (index) {
            case 0:
                binding.tvFirstTab.setTextColor(selectedColor);
                break;
            case 1:
                binding.tvSecondTab.setTextColor(selectedColor);
                break;
            case 2:
                binding.tvGroupTab.setTextColor(selectedColor);
                break;
            case 3:
                binding.tvDeviceTab.setTextColor(selectedColor);
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread because it changes views and the pager. Other
     * message types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // rebuild the tabs for the current IM type
        if (24577 == message.type) {
            refreshTabs();
            // Called after refreshTabs has edited the fragments list, so the pager picks up the
            // new page count.
            pagerAdapter.notifyDataSetChanged();
            // If the current page still exists, the indicator moves to it using the new tabWidth.
            // Otherwise the pager goes back to page 0 without animation.
            if (binding.viewPager.getCurrentItem() <= fragments.size() - 1) {
                moveIndicator(binding.viewPager.getCurrentItem());
            } else {
                binding.viewPager.setCurrentItem(0, false);
            }
            // The offscreen limit follows the new count so every page stays loaded, e.g. 3 for
            // four pages.
            binding.viewPager.setOffscreenPageLimit(fragments.size() - 1);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Fires for swipes and for setCurrentItem calls that change the page, so tab taps also
        // move the indicator.
        moveIndicator(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in onActivityCreated, so no further events reach this
        // page.
        EventBus.getDefault().unregister(this);
        if (null != pagerAdapter) {
            // After the unregister above, onReceiveMsg is no longer delivered, so it cannot reach
            // the cleared adapter.
            pagerAdapter = null;
        }
        if (null != pageControl) {
            pageControl = null;
        }
    }
}
