/*
 * Hosts a tab strip over a ViewPager inside a page whose layout comes from MessageBinding, and
 * subclasses only supply the tab list through createTabs. onCreateView inflates the binding first.
 * onViewCreated then hides the host's navigation bar controller, builds the tabs and enlarges the
 * custom nav bar for the status bar; it runs after the binding exists because setupTabs and
 * applyStatusBarInset both read it. setupTabs fills tabs, turns their names into TabListData, then
 * wires the pager so that tab taps and page swipes keep each other in step. The tabs, tabList and
 * pagerAdapter fields are shared by these steps and stay null until setupTabs runs.
 */
package com.quaralia.app.v820.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.databinding.MessageBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.widget.tablist.OnTabSelectListener;
import com.quaralia.app.v820.widget.tablist.TabListData;
import com.quaralia.app.v820.widget.tablist.TabStyle;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.device.RomUtil;
import com.quaralia.ui.baseactivity.BaseActivity;

import java.util.List;

public abstract class MainTabBaseActivity extends BaseActivity {
    /**
     * Chooses the tab height in buildTabLayout: 0 gives 90, and any other value gives 100.
     */
    protected int tabStyle = 0;
    protected MessageBinding binding;

    protected List<TabsBean> tabs;
    protected MainPagerAdapter pagerAdapter;
    /**
     * Set to true by the pager's scroll-state listener on any scroll state change; nothing in this
     * class resets it.
     */
    protected boolean userScrolled;
    TabListData tabList;

    public MessageBinding getBinding2() {
        return binding;
    }

    public TabListData getTabList() {
        return tabList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding = MessageBinding.inflate(getLayoutInflater());
        // The super view is returned unchanged while the binding root is handed to setLayout, so
        // binding is ready before onViewCreated reads it.
        setLayout(binding.getRoot());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.getNbController().hide();
        setupTabs();
        applyStatusBarInset();
    }

    /**
     * 导航栏的高度和上内边距加上状态栏高度
     */
    public void applyStatusBarInset() {
        // Height and top padding both grow by the status bar height. For example, a 48px bar
        // height resource plus a 24px status bar gives 72px, and the extra 24px of top padding
        // keeps the content below the status bar. Padding is added to its current value, so each
        // further call adds the inset again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || RomUtil.isMiui() || RomUtil.isFlyme()) {
            int statusbarHeight = DeviceUtil.getStatusBarHeight(AppContext.getApplication());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.navBar.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.frm_nb_bg_height) + statusbarHeight;
            binding.navBar.setLayoutParams(layoutParams);
            binding.navBar.setPadding(binding.navBar.getPaddingLeft(), binding.navBar.getPaddingTop() + statusbarHeight, binding.navBar.getPaddingRight(), binding.navBar.getPaddingBottom());
        }
    }

    /**
     * 设置Tab界面
     */
    public void setupTabs() {
        // createTabs must run first because buildTabLayout maps these names into titles and
        // setupViewPager passes this same list to the adapter.
        tabs = createTabs();

        tabList = buildTabLayout();
        binding.tabLayout.setTabData(tabList);
        binding.tabLayout.setCurrentTab(tabList.getCurrentTab());
        setupViewPager();
    }

    /**
     * 设置TabStyles
     */
    public TabListData buildTabLayout() {
        TabListData tabData = new TabListData();

        // Titles follow the tab list order, one per tab, so tab index i and pager page i refer to
        // the same TabsBean.
        tabData.setTitles(kotlin.collections.CollectionsKt.map(tabs, new kotlin.jvm.functions.Function1<TabsBean, String>() {
            @Override
            public String invoke(TabsBean tabsBean) {
                return tabsBean.name;
            }
        }));

        TabStyle styles = new TabStyle();
        styles.setIndicatorWidth(30);
        tabData.setStyle(styles);
        tabData.setIndicatorOffset(0);
        tabData.setTextSize(16);
        tabData.setTabPadding(20);

        if (tabStyle == 0) {
            tabData.setTabHeight(90);
        } else {
            tabData.setTabHeight(100);
        }
        tabData.setBold(true);

        tabData.setTabGravity(Gravity.NO_GRAVITY);
        tabData.setSelectedTextColor(Color.parseColor("#2e3033"));
        tabData.setUnselectedTextColor(Color.parseColor("#8a8f99"));
        return tabData;
    }

    /**
     * 设置ViewPager
     */
    public void setupViewPager() {
        // A limit of one less than the tab count keeps every other page alive off-screen; for
        // example, two tabs give a limit of 1.
        binding.viewPager.setOffscreenPageLimit(tabList.getTitles().size() - 1);
        initPagerAdapter(tabs, tabList.getCurrentTab());
        binding.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Jumps without smooth scrolling; the onPageSelected call that follows finds the
                // tab already current and does not set it again.
                binding.viewPager.setCurrentItem(position, false);
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only updates the strip when a swipe lands on a different page, which avoids a
                // redundant setCurrentTab after a tap.
                if (position != binding.tabLayout.getCurrentTab()) {
                    binding.tabLayout.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                userScrolled = true;
            }
        });
    }

    public abstract List<TabsBean> createTabs();

    protected void initPagerAdapter(List<TabsBean> tabs, int defaultTab) {
        // Out-of-range defaults fall back to the first page; for example, with two tabs both -1
        // and 2 become 0.
        if (defaultTab < 0 || defaultTab > (tabs.size() - 1)) {
            defaultTab = 0;
        }
        // The factory pool builds the adapter by name from the child fragment manager and the tab
        // list, and the cast requires the pool to return a MainPagerAdapter.
        pagerAdapter = (MainPagerAdapter) FactoryHolder.adapterPool.create("MainPagerAdapter", getChildFragmentManager(), tabs);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(defaultTab, false);
    }

    /**
     * 设置红点
     */
    public void setRedDots(String[] unReadStr) {
        int len = unReadStr.length;
        String[] showRedCircle = new String[len];
        // Each count is shown as-is up to 99 and capped as "99+" above that; for example, "5"
        // shows 5 and "150" shows 99+. The output keeps the input's length and order, one badge
        // per tab.
        for (int i = 0; i < len; i++) {
            int number = StringUtil.toInt(unReadStr[i]);
            if (number > 99) {
                showRedCircle[i] = "99+";
            } else {
                showRedCircle[i] = number + "";
            }
        }
        binding.tabLayout.setIsShowRedCricle(showRedCircle);
    }

    public List<Fragment> getFragments() {
        // Valid only after setupViewPager has created pagerAdapter.
        return pagerAdapter.getFragments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the host page reference after the superclass has finished its own teardown.
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
